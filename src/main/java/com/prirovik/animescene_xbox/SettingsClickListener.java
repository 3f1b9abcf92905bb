/*
 * Click handler that opens the Settings activity once the wallpaper is active, and otherwise tells
 * the user to set up the wallpaper first.
 */
package com.prirovik.animescene_xbox;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final Launcher launcher;

	SettingsClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(final View v) {
		if (Settings.isWallpaperActive(launcher)) {
			launcher.startActivity(new Intent(launcher,
					Settings.class));
		} else {
			launcher.showMessage(launcher.getString(R.string.setupfirst));
		}
	}
}
