/*
 * Gesture handler for the wallpaper engine. A double tap asks for the next image when automatic
 * changing is off and no fade is running. A fling sets the spin speed when touch rotation is on. A
 * tap in the top-right corner opens the Settings activity while the settings icon is visible.
 */
package com.prirovik.animescene_xbox;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final AnimeWallpaperEngine engine;

	GestureListener(AnimeWallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (Settings.autoChange == 0){
			if(engine.service.fadeState == 0){
				engine.service.nextImageRequested =true;
				}
			}			
		return false;
	}


	@Override
	public final boolean onFling (MotionEvent e1,MotionEvent e2,
			final float velocityX, final float velocityY)
	{
		if (Settings.touchRotate) {
			// The fling velocity in pixels per second is divided by 1000, so 2000 px/s becomes a
			// spin of 2.0.
			engine.service.renderOptions.scaleX = velocityX/1000.0f;
			engine.service.renderOptions.scaleY = velocityY/1000.0f;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		else
			return false;
	}
	

	@Override
	public final boolean onSingleTapUp(final MotionEvent event) {
		if (engine.service.isSettingsIconVisible())
			if ((int) event.getX() > engine.service.screenWidth -64 && (int) event.getY() < 100) {
				final Intent intent = new Intent(
						engine.service, Settings.class);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK is required because the activity is started from the service rather
				// than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				engine.service.startActivity(intent);
				return true;
			}
		return false;
	}
}
