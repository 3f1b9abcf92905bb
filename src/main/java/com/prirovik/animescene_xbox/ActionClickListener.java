/*
 * Click handler that forwards every click on its view to the launcher's startWallpaper method.
 */
package com.prirovik.animescene_xbox;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final Launcher launcher;

	
	ActionClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(final View v) {
		launcher.startWallpaper();
	}
}
