/*
 * Holds the state that the wallpaper's parts share, and hands itself to the engine made in
 * onCreateEngine. checkAssetImages lists the img asset folder once. It then rebuilds the box
 * meshes from Settings.boxLayouts and Settings.boxLayout as they stand at each call.
 * preferencesChanged is static, so every instance sees the same flag.
 */
package com.prirovik.animescene_xbox;

import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;

import java.nio.FloatBuffer;

// Сервис живых обоев: общее состояние движка, жестов и рендерера
public class MyWallpaperService extends WallpaperService {

	static boolean preferencesChanged;

	RenderOptions renderOptions;
	GestureDetector gestureDetector;
	boolean preview;
	long startTime;
	int frameCount;

	// touch
	boolean touching;
	float touchStartX;
	float touchStartY;

	// view
	int screenWidth;
	int screenHeight;
	float viewWidth;
	float viewHeight;
	float offsetX;
	float offsetY;
	long lastFrameTime;

	// lights
	FloatBuffer light0AmbientBuffer;
	FloatBuffer light0DiffuseBuffer;
	FloatBuffer light0PositionBuffer;
	FloatBuffer light1AmbientBuffer;
	FloatBuffer light1DiffuseBuffer;
	FloatBuffer light1PositionBuffer;
	float light0Angle;
	float light1Angle;
	int light0Step = 1;
	int light1Step = 1;

	// pictures and slides
	String[] imageNames;
	int currentImage;
	boolean textureReady;
	boolean nextImageRequested;
	int fadeState;
	long fadeStartTime;
	long lastImageChangeTime;
	long settingsIconShownTime;

	CubeMesh[] meshes;
	PsIni particles;

	@Override
	public Engine onCreateEngine() {
		return new AnimeWallpaperEngine(this);
	}

	/**
	 * True only while Settings.showSettings is on and under 3000 ms have passed since
	 * settingsIconShownTime: shown at 10000, it is visible at 12999 and hidden from 13000.
	 */
	boolean isSettingsIconVisible() {
		return Settings.showSettings
				&& System.currentTimeMillis() - settingsIconShownTime < 3000;
	}

	// список картинок и ящики выбранной раскладки
	void checkAssetImages() {
		// When listing fails, the exception is dropped and the list stays null or empty, so the
		// next call tries again.
		if (imageNames == null || imageNames.length == 0) {
			try {
				imageNames = getAssets().list("img");
			} catch (Exception e) {
			}
		}
		float[] layout = Settings.boxLayouts[Settings.boxLayout];
		// Six floats per box, passed as three half sizes and then the centre, in CubeMesh's
		// constructor order. A 12-float layout gives two boxes, and a remainder under six is
		// dropped by the integer division.
		meshes = new CubeMesh[layout.length / 6];
		for (int n = 0; n < meshes.length; n++) {
			int i = n * 6;
			meshes[n] = new CubeMesh(layout[i], layout[i + 1], layout[i + 2],
					layout[i + 3], layout[i + 4], layout[i + 5]);
		}
	}

	// Stand-in: the online features have no server here, and the guard that calls this never
	// passes.
	void startOnlineFeatures() {
	}
}
