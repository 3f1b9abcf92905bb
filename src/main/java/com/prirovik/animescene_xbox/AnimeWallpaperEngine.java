/*
 * Live wallpaper engine that loads the "PREF2" preferences into the static Settings fields and the
 * service's renderOptions, and turns touches into rotation of the model. State is shared through
 * the MyWallpaperService passed in and through Settings, which the renderer reads. onCreate must
 * create renderOptions before applyPreferences writes into it. After that, preference edits arrive
 * through onSharedPreferenceChanged, each of which raises MyWallpaperService.preferencesChanged.
 * Touches go to the gesture detector first, and the drag-rotation code runs only when the detector
 * does not consume the event.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.c;
import net.rbgrn.android.glwallpaperservice.l;
import ro.brite.android.opengl.common.GlMatrix;

public final class AnimeWallpaperEngine extends l
		implements
			SharedPreferences.OnSharedPreferenceChangeListener {

	public AnimeWallpaperEngine(MyWallpaperService service) {
		super(service);
		this.service = service;
	}

	/**
	 * Copies every stored setting at once, using its default when the key is missing; it runs at
	 * creation and again each time the wallpaper becomes visible.
	 */
	private void applyPreferences(SharedPreferences prefs) {
		service.renderOptions.blending = prefs.getBoolean(
				"see_through", true);
		Settings.light1Color = Settings.toFloatArray(prefs.getInt(
				"light1", -1));
		Settings.light2Color = Settings.toFloatArray(prefs.getInt(
				"light2", -1));

		Settings.lightMove = prefs.getBoolean(
				"light_move", true);
		// The stored angle is offset by 10, so the default of 25 gives a field of view of 35.
		Settings.cameraFov = prefs.getInt(
				"view_angle", 25) + 10;
		Settings.backgroundColor = Settings.toFloatArray(prefs.getInt(
				"background",
				Color.TRANSPARENT));
		// Defaults to on only when the package name ends with "_pro".
		Settings.backgroundEffect = prefs.getBoolean(
				"background_effect", service.getPackageName()
						.endsWith("_pro"));
		Settings.touchRotate = prefs.getBoolean(	
				"touch_rotate", false);
		// A brake level of 0 gives a deceleration of 0.0001, and level 4 gives 0.0005; with touch
		// rotation on, level 4 also lowers alpha to 0.35/5 = 0.07.
		service.renderOptions.deceleration = (prefs
				.getInt("touch_brake",
						0) + 1) / 10f * 0.001f;
		if (Settings.touchRotate)
			service.renderOptions.alpha = 0.35f / (1 + prefs
					.getInt("touch_brake", 0));
		else
			service.renderOptions.alpha = 0.35f;
		Settings.lockHorizontal = prefs.getBoolean(
				"lock_horizontal", false);
		// The default xspeed of 10 gives 10/400 = 0.025 for both Settings.xSpeed and the automatic
		// spin in scaleX.
		service.renderOptions.scaleX = Settings.xSpeed =
				prefs.getInt("xspeed", 10) / 400.0f;
		service.renderOptions.scaleY = Settings.ySpeed =
				prefs.getInt("yspeed", 0) / 400.0f;
		Settings.driftX = prefs.getInt("dxspeed",
				0) * 0.01f;
		Settings.driftY = prefs.getInt("dyspeed",
				0) * 0.01f;
		Settings.currentImageName = prefs.getString("box_img",
				"");
		// Stored as a string, so it must hold a number, since Integer.parseInt throws otherwise.
		Settings.boxLayout = Integer.parseInt(prefs
				.getString("box_layout", "0"));
		Settings.showSettings = prefs.getBoolean(
				"show_settings", true);
		Settings.autoChange = Integer.parseInt(prefs
				.getString("auto_change",
						"-1"));
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {

		super.onCreate(surfaceHolder);
		a(new c(false));
		// Must come before applyPreferences, which writes into renderOptions.
		service.renderOptions = new RenderOptions();
		service.gestureDetector = new GestureDetector(
				service, new GestureListener(this));
		SharedPreferences prefs = service
				.getSharedPreferences("PREF2",
						Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		applyPreferences(prefs);

		a(new WallpaperRenderer(
				service));
		a();
		setTouchEventsEnabled(true);

		AssetManager assetManager = service
				.getAssets();
		// Names of the assets under "img"; if the listing throws, imageNames keeps whatever it
		// held before.
		try {
			service.imageNames = assetManager
					.list("img");

		} catch (Exception e) {

		}
		service.preview = isPreview();

	}

	@Override
	public void onDestroy() {
		service.getSharedPreferences("PREF2", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Updates only the value behind the changed key; any other key still sets the changed flag at
	 * the end.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences prefs, String key) {

		if ("see_through".equals(key)) {
			service.renderOptions.blending = prefs
					.getBoolean(key,
							service.renderOptions.blending);
		} else if ("touch_rotate".equals(key)) {
			Settings.touchRotate = prefs.getBoolean(key,
					Settings.touchRotate);
			// Stops the automatic spin; applyPreferences restores scaleX and scaleY from the
			// speeds the next time it runs.
			service.renderOptions.scaleX = service.renderOptions.scaleY = 0f;
			if (Settings.touchRotate) {
				int i = 1 + prefs.getInt(
						"touch_brake", 0);
				service.renderOptions.alpha = 0.35f / i;
			} else
				service.renderOptions.alpha = 0.35f;

		} else if ("background_effect"
				.equals(key)) {
			Settings.backgroundEffect = prefs.getBoolean(key,
					Settings.backgroundEffect);
		} else if ("xspeed".equals(key)) {
			// The new speed is only saved here, with the spin zeroed; it reaches scaleX and scaleY
			// when applyPreferences runs again, for example when the wallpaper next becomes
			// visible.
			service.renderOptions.scaleX = service.renderOptions.scaleY = 0f;
			Settings.xSpeed = prefs.getInt(key,
					10) / 400f;
		} else if ("yspeed".equals(key)) {
			service.renderOptions.scaleY = service.renderOptions.scaleX = 0f;
			Settings.ySpeed = prefs.getInt(key, 0) / 400f;
		} else if ("touch_brake".equals(key)) {

			// Recomputes both deceleration and alpha whether or not touch rotation is on.
			int i = 1 + prefs
					.getInt(key, 0);
			service.renderOptions.deceleration = i / 10f
					* 0.001f;
			service.renderOptions.alpha = 0.35f / i;

		} else if ("lock_horizontal"
				.equals(key)) {
			Settings.lockHorizontal = prefs
					.getBoolean(key,
							Settings.lockHorizontal);
		} else if ("box_img".equals(key)) {
			// An empty string keeps the current image.
			String str = prefs.getString(key,
					"");
			if (str.length() > 0)
				Settings.currentImageName = str;
		} else if ("box_layout".equals(key)) {
			String str = prefs.getString(key,
					"");
			Settings.boxLayout = Integer.parseInt(str);
		} else if ("light_move".equals(key)) {
			Settings.lightMove = prefs.getBoolean(key,
					false);
		} else if ("view_angle".equals(key)) {
			Settings.cameraFov = prefs.getInt(key, 35) + 10;
			service.offsetY = service.offsetX = 0f;
		} else if ("dxspeed".equals(key)) {

			Settings.driftX = prefs.getInt(
					"dxspeed", 0) * 0.01f;
			service.offsetY = service.offsetX = 0f;
		} else if ("dyspeed".equals(key)) {

			Settings.driftY = prefs.getInt(
					"dyspeed", 0) * 0.01f;
			service.offsetY = service.offsetX = 0f;
		} else if ("show_settings"
				.equals(key)) {
			Settings.showSettings = prefs
					.getBoolean(
							"show_settings",
							true);
		} else if ("auto_change".equals(key)) {
			Settings.autoChange = Integer
					.parseInt(prefs.getString(
							"auto_change",
							"-1"));
		}
		// Raised after every change, handled or not, so that the rest of the service sees that
		// settings moved.
		MyWallpaperService.preferencesChanged = true;

	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// A touch that the gesture detector consumes, such as a fling or a tap, never reaches the
		// drag code.
		if (!service.gestureDetector.onTouchEvent(event)) {
			if (Settings.touchRotate) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN :

						service.touching = true;
						service.renderOptions.scaleX = 0f;
						service.renderOptions.scaleY = 0f;
						// Before a new drag, the velocity left from the previous one is folded
						// into the model matrix as a single rotation. For example, a velocity of
						// (3, 4) gives an amplitude of 5, an axis of (0.8, 0.6) and an angle of 5
						// × alpha.
						float amplitude = (float) Math
								.sqrt(
										service.renderOptions.velocityX
												* service.renderOptions.velocityX
												+ service.renderOptions.velocityY
														* service.renderOptions.velocityY);
						// Guards the division by amplitude.
						if (amplitude != 0f) {
							GlMatrix modif = new GlMatrix();
							modif.rotate(
									amplitude
											* service.renderOptions.alpha,
									service.renderOptions.velocityY
											/ amplitude,
									service.renderOptions.velocityX
											/ amplitude);
							service.renderOptions.modelMatrix
									.multiply(modif);
						}
						service.renderOptions.velocityX =
								0f;
						service.renderOptions.velocityY =
								0f;
						// The start point is not moved during the drag, so the velocity set on
						// MOVE is the total displacement since DOWN.
						service.touchStartX = event
								.getX();
						service.touchStartY = event.getY();

						break;

					case MotionEvent.ACTION_MOVE :
						service.renderOptions.velocityX = event
								.getX()
								- service.touchStartX;
						// With the horizontal lock on, only X movement counts.
						if (Settings.lockHorizontal)
							service.renderOptions.velocityY = 0;
						else
							service.renderOptions.velocityY = event
									.getY()
									- service.touchStartY;

						break;

					case MotionEvent.ACTION_UP :
						if (!Settings.touchRotate) {
							service.renderOptions.scaleX = Settings.xSpeed;
							service.renderOptions.scaleY = Settings.ySpeed;
						}
						service.touching = false;
						break;
				}
				super.onTouchEvent(event);
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		service.preview = isPreview();
		// On becoming visible, the frame timing restarts and all preferences are read again, which
		// also restores the spin speeds zeroed by earlier changes.
		if (visible) {
			service.touching = false;
			service.startTime = System
					.currentTimeMillis();
			service.frameCount = 0;
			service.lastFrameTime = 0;
			applyPreferences(service
					.getSharedPreferences(
							"PREF2",
							Context.MODE_PRIVATE));

		}
	}

	final MyWallpaperService service;
}
