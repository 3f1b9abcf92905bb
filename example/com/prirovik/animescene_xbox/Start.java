/*
 * Drives the whole program once, in the order the system would. The launcher activity is built
 * through setup(), so its window is laid out before it is drawn into an ARGB bitmap and written
 * out as a PNG. A WallpaperHost then exposes the service and engine. show() must come before the
 * looper is idled, because the idle seconds are what let the wallpaper's frames run. The surface
 * size, box count and light angle are read from the service's fields only after that.
 */
package com.prirovik.animescene_xbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the program in its host, Robolectric, doing the system's part and no more. It
 * launches the launcher screen, saves it as a PNG, then binds, attaches and shows the wallpaper and
 * runs a few seconds of its frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("Launching Launcher as the launcher intent would");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.prirovik.animescene_xbox", Launcher.class.getName());
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// decor view has been measured and laid out before its size is read below.
		Launcher launcher = Robolectric.buildActivity(Launcher.class, main).setup().get();

		View window = launcher.getWindow().getDecorView();
		// A bitmap of zero width or height cannot be created, so this relies on the layout done by
		// setup(); ARGB_8888 keeps the alpha channel in the saved image.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist, which ends the run.
		File png = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the launcher's window to " + png.getAbsolutePath());

		System.out.println("Binding MyWallpaperService and attaching an engine as the wallpaper system does");
		WallpaperHost host = new WallpaperHost(false);
		System.out.println("Engine: " + host.engine.getClass().getSimpleName()
				+ ", pictures: " + Arrays.toString(host.service.imageNames));

		System.out.println("Making the wallpaper visible");
		host.show();
		System.out.println("Running the main looper for 3 seconds of frames");
		// idleFor moves the paused main looper's clock three seconds forward and runs every task
		// due within that span, including tasks posted while it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("Surface " + host.service.screenWidth + "x" + host.service.screenHeight
				+ ", boxes: " + host.service.meshes.length + ", lights swung to "
				+ host.service.light0Angle + " degrees");
		host.engine.onVisibilityChanged(false);
		System.out.println("Hidden the wallpaper; done");
	}
}
