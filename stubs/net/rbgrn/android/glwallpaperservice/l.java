// Stand-in for the GL engine of the GL wallpaper library (kept under its shrunk names). There is no
// GPU here: it drives the renderer from its own loop on a Handler, as the library's GL thread does,
// and hands it a plain device stand-in that answers every GL call with a default value.
package net.rbgrn.android.glwallpaperservice;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class l extends WallpaperService.Engine {
	private static final long FRAME_MS = 16;
	private static final AtomicInteger nextTextureId = new AtomicInteger(1);

	private final WallpaperService service;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = this::drawFrame;
	private m renderer;
	private boolean continuous;
	private boolean visible;
	private GL10 gl;

	public l(WallpaperService service) {
		service.super();
		this.service = service;
	}

	/** Sets the config chooser; there is no EGL config to choose here. */
	public void a(c chooser) {
	}

	/** Sets the renderer. */
	public void a(m renderer) {
		this.renderer = renderer;
	}

	/** Renders continuously while visible. */
	public void a() {
		continuous = true;
		if (visible)
			handler.post(frame);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		this.visible = visible;
		handler.removeCallbacksAndMessages(null);
		if (visible && renderer != null)
			handler.post(this::newContext);
	}

	@Override
	public void onDestroy() {
		visible = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void newContext() {
		gl = newGl();
		Rect frameRect = getSurfaceHolder().getSurfaceFrame();
		int width = frameRect.width(), height = frameRect.height();
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = service.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		renderer.b(gl);
		renderer.a(gl, width, height);
		drawFrame();
	}

	private void drawFrame() {
		if (!visible || gl == null)
			return;
		renderer.a(gl);
		if (continuous)
			handler.postDelayed(frame, FRAME_MS);
	}

	/** A GL10, GL11 and GL11Ext that draws nothing; glGenTextures hands out fresh ids. */
	static GL10 newGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
						int[] ids = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							ids[(Integer) args[2] + i] = nextTextureId.getAndIncrement();
						return null;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == float.class)
						return 0f;
					return null;
				});
	}
}
