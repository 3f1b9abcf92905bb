/*
 * Click handler that shows a hint naming the app and then opens the system live wallpaper chooser.
 */
package com.prirovik.animescene_xbox;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class WallpaperChooserClickListener implements View.OnClickListener {
	final Launcher launcher;

	WallpaperChooserClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(final View v) {
		try {
			Toast.makeText(
					launcher,
					launcher.getString(R.string.useprompt) + " "
							+ launcher.getString(R.string.app_name), 2).show();
			launcher.startActivity(new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));

		} catch (Exception e) {
			launcher.showMessage(launcher.getString(
					R.string.nolwpsupport));
		}
	}

}
