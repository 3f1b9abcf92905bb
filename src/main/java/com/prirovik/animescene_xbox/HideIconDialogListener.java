/*
 * Dialog button handler that hides the app's launcher entry and then tells the user so.
 */
package com.prirovik.animescene_xbox;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

final class HideIconDialogListener implements DialogInterface.OnClickListener {

	final Launcher launcher;

	HideIconDialogListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// hide icon
		final String packagename = launcher.getPackageName();
		// The entry is found by the class name packageName + ".Launcher". Disabling it with
		// DONT_KILL_APP removes the icon without stopping the running process.
		final ComponentName componentName = new ComponentName(
				packagename, packagename
						+ ".Launcher");
		launcher.getPackageManager().setComponentEnabledSetting(
				componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		launcher.showMessage(launcher.getString(R.string.hideicontxt));
	}
}
