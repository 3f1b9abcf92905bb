package com.prirovik.animescene_xbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import net.rbgrn.android.glwallpaperservice.l;

import org.robolectric.Robolectric;

/** Does the wallpaper system's part: binds MyWallpaperService, attaches an engine, shows it. */
public final class WallpaperHost {
	/**
	 * service.onBind, reached through the service's own onBind below, is what gives the binder
	 * that the wallpaper system would use.
	 */
	public final MyWallpaperService service;
	public final AnimeWallpaperEngine engine;

	public WallpaperHost(boolean preview) throws Exception {
		// create() runs the service's onCreate before it is bound.
		service = Robolectric.buildService(MyWallpaperService.class).create().get();
		IWallpaperService binder = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		// A one-element array lets the proxy's lambda hand back the engine the service attaches.
		IWallpaperEngine[] attached = new IWallpaperEngine[1];
		Binder connectionBinder = new Binder();
		// The connection answers only attachEngine and asBinder; every other callback gets null
		// back.
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
				IWallpaperConnection.class.getClassLoader(), new Class<?>[] {IWallpaperConnection.class},
				(proxy, method, args) -> {
					if (method.getName().equals("attachEngine"))
						attached[0] = (IWallpaperEngine) args[0];
					return method.getName().equals("asBinder") ? connectionBinder : null;
				});
		// This hidden method's argument list follows the Android level Robolectric runs; 1080 x
		// 1920 is the size asked for.
		binder.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
				1080, 1920, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// The service makes the engine from a message on the main looper, so without this idle
		// attached[0] is still null.
		shadowOf(Looper.getMainLooper()).idle();
		// mEngine is the wrapper's private field holding the created engine; the cast holds only
		// if MyWallpaperService creates an AnimeWallpaperEngine.
		Field field = attached[0].getClass().getDeclaredField("mEngine");
		field.setAccessible(true);
		engine = (AnimeWallpaperEngine) field.get(attached[0]);
	}

	public SharedPreferences prefs() {
		// The tests write preferences here and expect the wallpaper to read them.
		return service.getSharedPreferences("PREF2", Context.MODE_PRIVATE);
	}

	/** The renderer that the engine handed to the GL engine, given texture ids since its package
	 *  check keeps them from being made here. */
	public WallpaperRenderer renderer() throws Exception {
		Field field = l.class.getDeclaredField("renderer");
		field.setAccessible(true);
		WallpaperRenderer renderer = (WallpaperRenderer) field.get(engine);
		Field textures = WallpaperRenderer.class.getDeclaredField("textures");
		textures.setAccessible(true);
		// Fixed ids: WallpaperTest expects the first picture to be bound as texture 11.
		textures.set(renderer, new int[] {11, 12, 13});
		return renderer;
	}

	/** The system shows the wallpaper; Robolectric's display never reports the state that
	 *  Engine.reportVisibility waits for, so this calls what it would. */
	public void show() {
		engine.onVisibilityChanged(true);
		// Runs the context that the engine posts on being shown; its delayed frames stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
