/*
 * Inflates R.layout.launcher and gives each of its four buttons a listener, each built with this
 * activity. The hide-icon button does nothing on its own: it opens a confirmation dialog whose OK
 * and Cancel buttons carry their own listeners. startWallpaper and showMessage are left
 * package-private.
 */
package com.prirovik.animescene_xbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// Стартовый экран: установить обои, выбрать, настройки, скрыть значок
public class Launcher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		findViewById(R.id.setwallpaper).setOnClickListener(new ActionClickListener(this));
		findViewById(R.id.choosewallpaper).setOnClickListener(new WallpaperChooserClickListener(this));
		findViewById(R.id.settings).setOnClickListener(new SettingsClickListener(this));
		// Only OK leads to HideIconDialogListener; Cancel goes to CancelDialogListener.
		findViewById(R.id.hideicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Launcher.this)
						.setMessage(R.string.hideiconconfirm)
						.setPositiveButton(android.R.string.ok, new HideIconDialogListener(Launcher.this))
						.setNegativeButton(android.R.string.cancel, new CancelDialogListener(Launcher.this))
						.show();
			}
		});
	}

	/**
	 * Asks the system to open the live-wallpaper preview for MyWallpaperService. If starting it
	 * throws, for example because nothing handles the action, the nolwpsupport text is shown
	 * instead, as LauncherTest checks.
	 */
	void startWallpaper() {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(this, MyWallpaperService.class));
		try {
			startActivity(intent);
		} catch (Exception e) {
			showMessage(getString(R.string.nolwpsupport));
		}
	}

	/**
	 * A one-button alert; its OK listener is given this activity.
	 */
	void showMessage(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
				.show();
	}
}
