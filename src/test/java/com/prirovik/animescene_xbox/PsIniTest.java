/*
 * Tests the particle effect against a GlRecorder, so no real GL context is needed. The first test
 * runs it inside a shown wallpaper; the other two build it alone with the application context.
 * They check that particles spread over the visible area and move, and that they are drawn before
 * the box. They also check that update wraps them at the edges and that unbind frees the texture
 * it made.
 */
package com.prirovik.animescene_xbox;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PsIniTest {
	private final GlRecorder rec = new GlRecorder();

	/**
	 * The bounds are inclusive, so a particle exactly on an edge passes.
	 */
	private static void assertInside(PsIni particles, float width, float height) {
		for (int i = 0; i < particles.x.length; i++) {
			assertTrue(Math.abs(particles.x[i]) <= width / 2);
			assertTrue(Math.abs(particles.y[i]) <= height / 2);
		}
	}

	@Test
	public void particlesFillTheVisibleAreaBehindTheBoxesAndMove() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.prefs().edit().putBoolean("background_effect", true).commit();
		host.show();
		WallpaperRenderer renderer = host.renderer();
		MyWallpaperService service = host.service;
		// The renderer makes the effect only behind its package check: the test makes it here.
		service.particles = new PsIni(service, rec.gl, "pe/effect1");
		// Positions start within a unit square, so the spread check below passes only once they
		// have been stretched to the view size.
		renderer.a(rec.gl, 480, 800);
		assertInside(service.particles, service.viewWidth, service.viewHeight);
		float[] spread = service.particles.x.clone();
		Arrays.sort(spread);
		assertTrue(spread[spread.length - 1] - spread[0] > service.viewWidth / 2);

		float[] before = service.particles.x.clone();
		rec.clear();
		renderer.a(rec.gl);
		assertFalse(Arrays.equals(before, service.particles.x));
		int drawn = service.particles.x.length;
		// One glDrawArrays per particle, plus six more: the face count of one CubeMesh.
		assertEquals(drawn + 6, rec.count("glDrawArrays"));
		// the particles come before the box
		assertTrue(rec.names.indexOf("glDrawArrays") < rec.names.indexOf("glNormalPointer"));
	}

	@Test
	public void particlesLeavingTheAreaComeInAtTheOtherEdge() {
		PsIni particles = new PsIni(RuntimeEnvironment.getApplication(), rec.gl, "pe/effect1");
		particles.setArea(8, 4);
		// Every particle starts on the right edge and the bottom edge of the 8 by 4 area. After
		// one step, any that crossed must have wrapped to the other side.
		Arrays.fill(particles.x, 4f);
		Arrays.fill(particles.y, -2f);
		particles.update();
		assertInside(particles, 8, 4);
	}

	@Test
	public void unbindDeletesTheTextureItMade() {
		PsIni particles = new PsIni(RuntimeEnvironment.getApplication(), rec.gl, "pe/effect1");
		// Argument 1 of glGenTextures is the int array the recorder filled from its id counter.
		int made = ((int[]) rec.last("glGenTextures")[1])[0];
		particles.unbind(rec.gl);
		assertEquals(made, ((int[]) rec.last("glDeleteTextures")[1])[0]);
	}
}
