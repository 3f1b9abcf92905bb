// Stand-in for the 4x4 matrix class of the outside GL helper library: column-major, as OpenGL reads
// it, held in a direct buffer that glMultMatrixf takes as it is.
package ro.brite.android.opengl.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlMatrix {
	public final FloatBuffer a = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	public GlMatrix() {
		set(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
	}

	/** Turns this by angleDeg about the axis (x, y, 0), as glRotatef would: this = this * R. */
	public void rotate(float angleDeg, float x, float y) {
		float length = (float) Math.sqrt(x * x + y * y);
		if (length == 0)
			return;
		x /= length;
		y /= length;
		float rad = (float) Math.toRadians(angleDeg);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad), t = 1 - cos;
		float[] r = {
				t * x * x + cos, t * x * y, -y * sin, 0,
				t * x * y, t * y * y + cos, x * sin, 0,
				y * sin, -x * sin, cos, 0,
				0, 0, 0, 1};
		set(product(get(), r));
	}

	/** this = m * this. */
	public void multiply(GlMatrix m) {
		set(product(m.get(), get()));
	}

	private float[] get() {
		float[] values = new float[16];
		a.get(values).position(0);
		return values;
	}

	private void set(float[] values) {
		a.put(values).position(0);
	}

	private static float[] product(float[] left, float[] right) {
		float[] result = new float[16];
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				for (int k = 0; k < 4; k++)
					result[col * 4 + row] += left[k * 4 + row] * right[col * 4 + k];
		return result;
	}
}
