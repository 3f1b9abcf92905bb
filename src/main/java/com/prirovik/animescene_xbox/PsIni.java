/*
 * Builds a particle effect from a key=value asset and draws it with GL 1.0. The constructor reads
 * count, size, speed, colour and texture, falling back to defaults. It seeds random positions and
 * directions and uploads the texture to the GL it is given. Positions start in a unit square;
 * setArea stretches them to the visible size, and update then wraps them at that area's edges.
 * draw renders one textured quad per particle, and unbind frees the texture.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

// Фон из частиц: эффект читается из assets (ключ=значение), частицы летят и переходят через края
final class PsIni {
	final float[] x;
	final float[] y;
	private final float[] dx;
	private final float[] dy;
	private final float[] color;
	private final FloatBuffer vertices;
	private final FloatBuffer texCoords;
	private final int[] texture = new int[1];
	private float width = 1;
	private float height = 1;

	PsIni(Context context, GL10 gl, String assetPath) {
		Properties props = new Properties();
		// A missing or unreadable asset is caught and leaves props empty, so every value below
		// takes its default, such as 50 particles of size 0.1.
		try (InputStream is = context.getAssets().open(assetPath)) {
			props.load(is);
		} catch (Exception e) {
		}
		// A value that is present but not a number throws NumberFormatException here, and it is
		// not caught.
		int count = Integer.parseInt(props.getProperty("count", "50"));
		// Halved because the quad below reaches size/2 on each side of its centre, so the property
		// is the full edge length.
		float size = Float.parseFloat(props.getProperty("size", "0.1")) / 2;
		float speed = Float.parseFloat(props.getProperty("speed", "0.01"));
		// Long.decode accepts eight hex digits beyond the int range, and intValue keeps the low 32
		// bits: 0xffffffff becomes -1 before conversion.
		color = Settings.toFloatArray(Long.decode(props.getProperty("color", "0xffffffff")).intValue());

		// Positions start spread over a unit area; setArea stretches them to the real one.
		x = new float[count];
		y = new float[count];
		dx = new float[count];
		dy = new float[count];
		for (int i = 0; i < count; i++) {
			x[i] = Settings.random.nextFloat() - 0.5f;
			y[i] = Settings.random.nextFloat() - 0.5f;
			// Each particle gets a random direction in [0, 2π) and the same speed, split into
			// steps of speed·cos and speed·sin.
			double angle = Settings.random.nextFloat() * 2 * Math.PI;
			dx[i] = (float) Math.cos(angle) * speed;
			dy[i] = (float) Math.sin(angle) * speed;
		}

		float[] quad = {-size, -size, 0, size, -size, 0, size, size, 0, -size, size, 0};
		vertices = Settings.toFloatBuffer(quad);
		Settings.fillBuffer(vertices, quad);
		float[] tex = {0, 1, 1, 1, 1, 0, 0, 0};
		texCoords = Settings.toFloatBuffer(tex);
		Settings.fillBuffer(texCoords, tex);

		// Needs a current GL context. The generated name lands in texture[0] and is freed only by
		// unbind.
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// If the image cannot be opened or decoded, the exception is caught and the texture is
		// left without image data.
		try (InputStream is = context.getAssets().open(props.getProperty("texture", "pe/particle.png"))) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// The pixels are in GL after texImage2D, so the bitmap's memory can be released at
			// once.
			bitmap.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * Rescales by the new size over the old one: the first call from the unit area with w = 8
	 * turns x = 0.5 into 4, and a repeat call with the same size changes nothing.
	 */
	void setArea(float w, float h) {
		for (int i = 0; i < x.length; i++) {
			x[i] *= w / width;
			y[i] *= h / height;
		}
		width = w;
		height = h;
	}

	void update() {
		for (int i = 0; i < x.length; i++) {
			// Each call moves every particle by one step and then wraps it. Particles therefore
			// stay within half the area around the origin, as long as one step is smaller than the
			// area.
			x[i] = wrap(x[i] + dx[i], width);
			y[i] = wrap(y[i] + dy[i], height);
		}
	}

	// past one edge of the area, a particle comes back in at the other
	private static float wrap(float value, float size) {
		// Only one size is added or taken away: with size 8, 4.5 becomes -3.5 and -4.2 becomes
		// 3.8, while exactly 4 stays.
		if (value > size / 2)
			return value - size;
		if (value < -size / 2)
			return value + size;
		return value;
	}

	void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// One colour tints every particle; GL_TEXTURE_2D is left enabled after the draw.
		gl.glColor4f(color[0], color[1], color[2], color[3]);
		for (int i = 0; i < x.length; i++) {
			gl.glPushMatrix();
			// Each quad goes to its own x, y at the camera distance. The push/pop around it keeps
			// the translations from adding up.
			gl.glTranslatef(x[i], y[i], -Settings.cameraDistance);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			gl.glPopMatrix();
		}
		// The client arrays are switched off again so that later draws do not read these pointers.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	void unbind(GL10 gl) {
		// Deletes the name generated in the constructor; PsIniTest checks that the two ids match.
		gl.glDeleteTextures(1, texture, 0);
	}
}
