// Stand-in for the renderer interface of the GL wallpaper library (kept under its shrunk names).
package net.rbgrn.android.glwallpaperservice;

import javax.microedition.khronos.opengles.GL10;

public interface m {
	/** Draws one frame. */
	void a(GL10 gl);

	/** The surface got its size. */
	void a(GL10 gl, int width, int height);

	/** A new GL context was made for the surface. */
	void b(GL10 gl);
}
