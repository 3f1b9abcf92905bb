package com.prirovik.animescene_xbox;

import java.nio.FloatBuffer;

// Ящик: шесть граней по 4 вершины для GL_TRIANGLE_FAN, против часовой стрелки снаружи
final class CubeMesh {
	final FloatBuffer[] vertices = new FloatBuffer[6];
	final FloatBuffer[] normals = new FloatBuffer[6];
	final FloatBuffer[] texCoords = new FloatBuffer[6];

	// Corners of each face as signs of the half sizes, counter-clockwise seen from outside.
	private static final float[][] FACES = {
			{-1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1}, // front +z
			{1, -1, -1, -1, -1, -1, -1, 1, -1, 1, 1, -1}, // back -z
			{1, -1, 1, 1, -1, -1, 1, 1, -1, 1, 1, 1}, // right +x
			{-1, -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1}, // left -x
			{-1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 1, -1}, // top +y
			{-1, -1, -1, 1, -1, -1, 1, -1, 1, -1, -1, 1}}; // bottom -y
	private static final float[][] NORMALS = {
			{0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
	/**
	 * The corners (-,-), (+,-), (+,+), (-,+) map to texture (0,1), (1,1), (1,0), (0,0), so the
	 * image's first row lands on the face's top edge.
	 */
	private static final float[] TEX = {0, 1, 1, 1, 1, 0, 0, 0};

	CubeMesh(float halfX, float halfY, float halfZ, float centreX, float centreY, float centreZ) {
		float[] half = {halfX, halfY, halfZ};
		float[] centre = {centreX, centreY, centreZ};
		for (int j = 0; j < 6; j++) {
			// i % 3 picks the axis. For the front face's first corner: (centreX - halfX, centreY -
			// halfY, centreZ + halfZ).
			float[] face = new float[12];
			// All four vertices share the face normal, so each face is lit flat.
			float[] normal = new float[12];
			for (int i = 0; i < 12; i++) {
				face[i] = centre[i % 3] + FACES[j][i] * half[i % 3];
				normal[i] = NORMALS[j][i % 3];
			}
			vertices[j] = buffer(face);
			normals[j] = buffer(normal);
			// Each face gets its own buffer holding the same texture coordinates.
			texCoords[j] = buffer(TEX);
		}
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer fb = Settings.toFloatBuffer(values);
		Settings.fillBuffer(fb, values);
		return fb;
	}
}
