package com.prirovik.animescene_xbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ro.brite.android.opengl.common.GlMatrix;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Records each GL call by name and argument array, so the tests can check what a frame drew.
	 */
	private final GlRecorder rec = new GlRecorder();
	private WallpaperHost host;
	private MyWallpaperService service;
	private WallpaperRenderer renderer;

	/** Attaches the wallpaper after the given preferences are stored. */
	private void attach(Object... keyValues) throws Exception {
		host = new WallpaperHost(false);
		service = host.service;
		// Arguments come as key/value pairs, and the value's runtime type chooses the put call:
		// anything neither Boolean nor Integer is cast to String, and an odd count runs past the
		// array end.
		for (int i = 0; i < keyValues.length; i += 2) {
			Object value = keyValues[i + 1];
			if (value instanceof Boolean)
				host.prefs().edit().putBoolean((String) keyValues[i], (Boolean) value).commit();
			else if (value instanceof Integer)
				host.prefs().edit().putInt((String) keyValues[i], (Integer) value).commit();
			else
				host.prefs().edit().putString((String) keyValues[i], (String) value).commit();
		}
		// Shown only after the preferences are stored, so the shown engine reads them.
		host.show();
		// Taken after show so the engine holds its renderer; this also gives the renderer texture
		// ids 11, 12 and 13, which the glBindTexture check below expects.
		renderer = host.renderer();
	}

	private void surface() {
		renderer.b(rec.gl);
		// A 480-pixel width puts x = 470 inside the top-right settings icon in the icon test.
		renderer.a(rec.gl, 480, 800);
		frame();
	}

	private void frame() {
		rec.clear();
		renderer.a(rec.gl);
	}

	private void touch(int action, float x, float y, long time) {
		// The down time is 0 and the meta state is 0; only the event time, action and position
		// vary.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		host.engine.onTouchEvent(event);
		event.recycle();
	}

	private void doubleTap() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 200, 400, t);
		touch(MotionEvent.ACTION_UP, 200, 400, t + 50);
		// The second down comes 150 ms after the first, on the same spot, which completes a double
		// tap.
		touch(MotionEvent.ACTION_DOWN, 200, 400, t + 150);
	}

	@Test
	public void theSystemCreatesTheWallpaperFromItsPreferences() throws Exception {
		attach("xspeed", 20, "box_layout", "1", "view_angle", 30, "auto_change", "0");
		// An xspeed of 20 is expected as 0.05, both in Settings and as the renderer's starting
		// scaleX.
		assertEquals(0.05f, Settings.xSpeed, 1e-6f);
		assertEquals(0.05f, service.renderOptions.scaleX, 1e-6f);
		assertEquals(40f, Settings.cameraFov, 0f);
		assertEquals(0, Settings.autoChange);
		assertEquals(4, service.imageNames.length);
		assertEquals(2, service.meshes.length);
		assertTrue(service.screenWidth > 0 && service.screenHeight > 0);
		assertNotNull(service.light0PositionBuffer);
	}

	@Test
	public void changedPreferencesReachTheRendererAndAreReadAgainWhenShown() throws Exception {
		attach();
		service.offsetX = 1f;
		// Only the commit happens here, with no show, and it must already update Settings and zero
		// offsetX.
		host.prefs().edit().putBoolean("lock_horizontal", true).putInt("dxspeed", 5).commit();
		assertTrue(Settings.lockHorizontal);
		assertEquals(0.05f, Settings.driftX, 1e-6f);
		assertEquals(0f, service.offsetX, 0f);
		Settings.xSpeed = 1f;
		// Showing again must reread the stored preferences and overwrite the forced xSpeed.
		host.show();
		assertEquals(0.025f, Settings.xSpeed, 1e-6f);
	}

	@Test
	public void framesDrawEachBoxOfTheLayoutWithThePictureAndTheIconForThreeSeconds() throws Exception {
		attach("box_layout", "2");
		surface();
		// Layout "2" should give nine boxes of six faces with one glDrawArrays each: 9 * 6 = 54
		// calls.
		assertEquals(9 * 6, rec.count("glDrawArrays"));
		assertEquals(11, rec.args.get(rec.names.indexOf("glBindTexture"))[1]);
		assertEquals(1, rec.count("glDrawTexfOES"));
		assertTrue(service.isSettingsIconVisible());
		// Moving the shown time back 3000 ms makes the icon's time run out, so the next frame
		// draws no icon.
		service.settingsIconShownTime -= 3000;
		frame();
		assertEquals(0, rec.count("glDrawTexfOES"));
		assertFalse(service.isSettingsIconVisible());
	}

	@Test
	public void eachBoxFaceWindsCounterClockwiseAroundItsOutwardNormal() throws Exception {
		attach("box_layout", "1");
		CubeMesh box = service.meshes[1];
		for (int j = 0; j < 6; j++) {
			float[] v = new float[12], n = new float[3];
			box.vertices[j].get(v).position(0);
			box.normals[j].get(n).position(0);
			// The edges run from the first vertex to the second and third; their cross product
			// points along the normal only when the face winds counter-clockwise seen from
			// outside.
			float[] a = {v[3] - v[0], v[4] - v[1], v[5] - v[2]}, b = {v[6] - v[0], v[7] - v[1], v[8] - v[2]};
			float[] cross = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
			assertTrue(cross[0] * n[0] + cross[1] * n[1] + cross[2] * n[2] > 0);
			// the face lies on the side its normal points to, around the box's centre (0.9, 0, 0)
			float side = (v[0] - 0.9f) * n[0] + v[1] * n[1] + v[2] * n[2];
			assertEquals(0.8f, side, 1e-6f);
		}
	}

	@Test
	public void lightsSwingBackPastNinetyDegreesOrStandStill() throws Exception {
		attach();
		surface();
		// Starting at 90 degrees, one frame moves the light to 91 and the next brings it back to
		// 90, so the swing reverses past ninety.
		service.light0Angle = 90;
		frame();
		assertEquals(91, service.light0Angle, 0f);
		frame();
		assertEquals(90, service.light0Angle, 0f);
		host.prefs().edit().putBoolean("light_move", false).commit();
		frame();
		assertArrayEquals(new float[] {0, 2, 0, 1}, Settings.light1Position, 0f);
		assertArrayEquals(new float[] {0, -2, 0, 1}, Settings.light2Position, 0f);
	}

	@Test
	public void spinSlowsDownAndSettlesOnTheTargetSpeed() throws Exception {
		attach("touch_brake", 9);
		surface();
		service.renderOptions.scaleX = 0.1f;
		// This makes one frame span 100 ms. With touch_brake 9, scaleX should fall from 0.1 to
		// 0.09 while velocityX grows by about 10.
		service.lastFrameTime = System.currentTimeMillis() - 100;
		float before = service.renderOptions.velocityX;
		frame();
		assertEquals(0.09f, service.renderOptions.scaleX, 0.001f);
		assertEquals(before + 10f, service.renderOptions.velocityX, 0.5f);
		// A spin this small should snap to the target xSpeed, or to 0 while a finger is down.
		service.renderOptions.scaleX = 0.0005f;
		frame();
		assertEquals(Settings.xSpeed, service.renderOptions.scaleX, 0f);
		service.touching = true;
		service.renderOptions.scaleX = 0.0005f;
		frame();
		assertEquals(0f, service.renderOptions.scaleX, 0f);
	}

	@Test
	public void driftBouncesAtTheEdgeOfTheView() throws Exception {
		attach();
		surface();
		Settings.driftX = 0.5f;
		// An offset of half the view width is the edge, and the drift speed is expected to flip
		// sign there.
		service.offsetX = service.viewWidth / 2;
		frame();
		assertEquals(-0.5f, Settings.driftX, 0f);
	}

	@Test
	public void aResetRequestSetsTheBoxBack() throws Exception {
		attach();
		surface();
		service.renderOptions.modelMatrix.rotate(30, 1, 0);
		service.renderOptions.scaleX = 0.2f;
		Settings.resetRequested = true;
		// The reset flag is handled when a new context is made, which restores the identity matrix
		// and zero spin and then clears the flag.
		renderer.b(rec.gl);
		assertEquals(new GlMatrix().a, service.renderOptions.modelMatrix.a);
		assertEquals(0f, service.renderOptions.scaleX, 0f);
		assertFalse(Settings.resetRequested);
	}

	@Test
	public void aDoubleTapCrossFadesToTheNextPicture() throws Exception {
		attach("auto_change", "0");
		surface();
		doubleTap();
		assertTrue(service.nextImageRequested);
		// A requested change is expected to move through fade states 1, 2, 3 and 0. State 2 lasts
		// until 3000 ms have passed since fadeStartTime.
		frame();
		assertEquals(1, service.fadeState);
		assertEquals(1, service.currentImage);
		frame();
		assertEquals(2, service.fadeState);
		frame();
		assertEquals(2, service.fadeState);
		service.fadeStartTime -= 3000;
		frame();
		assertEquals(3, service.fadeState);
		frame();
		assertEquals(0, service.fadeState);
	}

	@Test
	public void slidesChangeByThemselvesAndFadeInAloneWithoutSeeThrough() throws Exception {
		// With see_through off, the change is expected to pass through state 5 instead of 3, again
		// waiting 3000 ms per stage.
		attach("auto_change", "10000", "see_through", false);
		surface();
		// No change has been made yet, so the interval has already run out.
		assertEquals(1, service.fadeState);
		frame();
		assertEquals(2, service.fadeState);
		service.fadeStartTime -= 3000;
		frame();
		assertEquals(5, service.fadeState);
		frame();
		assertEquals(5, service.fadeState);
		service.fadeStartTime -= 3000;
		frame();
		frame();
		assertEquals(0, service.fadeState);
		assertEquals(1, service.currentImage);
	}

	@Test
	public void aDoubleTapIsIgnoredWhileAPictureChanges() throws Exception {
		attach("auto_change", "0");
		// A state of 2 stands for a change in progress, and a double tap then must not request
		// another picture.
		service.fadeState = 2;
		doubleTap();
		assertFalse(service.nextImageRequested);
	}

	@Test
	public void aDragTurnsTheBoxAboutTheCrossAxisAndTouchDownBakesItWithoutAJump() throws Exception {
		attach("touch_rotate", true);
		surface();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, t);
		// A drag of (30, 40) over 500 ms is expected to be stored as raw velocities 30 and 40.
		touch(MotionEvent.ACTION_MOVE, 130, 140, t + 500);
		assertEquals(30f, service.renderOptions.velocityX, 0f);
		assertEquals(40f, service.renderOptions.velocityY, 0f);
		frame();
		Object[] rotate = rec.last("glRotatef");
		// The expected angle is the drag length sqrt(30² + 40²) = 50 times alpha. The axis is (40,
		// 30) / 50 = (0.8, 0.6), which is the drag with its components swapped.
		assertEquals(50 * service.renderOptions.alpha, (Float) rotate[0], 1e-4f);
		assertEquals(0.8f, (Float) rotate[1], 1e-6f);
		assertEquals(0.6f, (Float) rotate[2], 1e-6f);
		// This is the turn drawn on screen, applied to the identity matrix; a later touch down
		// must bake exactly this into modelMatrix, so the box does not jump.
		GlMatrix shown = new GlMatrix();
		shown.rotate((Float) rotate[0], (Float) rotate[1], (Float) rotate[2]);
		shown.multiply(new GlMatrix());
		touch(MotionEvent.ACTION_UP, 130, 140, t + 600);
		touch(MotionEvent.ACTION_DOWN, 130, 140, t + 2000);
		assertEquals(0f, service.renderOptions.velocityX, 0f);
		for (int i = 0; i < 16; i++)
			assertEquals(shown.a.get(i), service.renderOptions.modelMatrix.a.get(i), 1e-5f);
	}

	@Test
	public void horizontalLockKeepsOnlyTheHorizontalTurn() throws Exception {
		attach("touch_rotate", true, "lock_horizontal", true);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, t);
		touch(MotionEvent.ACTION_MOVE, 130, 140, t + 500);
		assertEquals(30f, service.renderOptions.velocityX, 0f);
		assertEquals(0f, service.renderOptions.velocityY, 0f);
	}

	@Test
	public void aFlingSpinsTheBox() throws Exception {
		attach("touch_rotate", true);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 400, t);
		// 200 pixels in 20 ms to the right is a fast horizontal fling, so it should set a large
		// scaleX and leave scaleY near 0.
		touch(MotionEvent.ACTION_MOVE, 200, 400, t + 10);
		touch(MotionEvent.ACTION_UP, 300, 400, t + 20);
		assertTrue(service.renderOptions.scaleX > 1f);
		assertEquals(0f, service.renderOptions.scaleY, 1e-3f);
	}

	@Test
	public void aTapOnTheCornerIconOpensSettingsOnlyWhileItShows() throws Exception {
		attach();
		surface();
		long t = SystemClock.uptimeMillis();
		// The point (470, 20) lies in the top-right corner of the 480-pixel-wide surface, where
		// the settings icon is drawn.
		touch(MotionEvent.ACTION_DOWN, 470, 20, t);
		touch(MotionEvent.ACTION_UP, 470, 20, t + 50);
		Intent intent = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		service.settingsIconShownTime -= 3000;
		touch(MotionEvent.ACTION_DOWN, 470, 20, t + 1000);
		touch(MotionEvent.ACTION_UP, 470, 20, t + 1050);
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
	}
}
