/*
 * Dialog button handler whose onClick does nothing, so the click has no effect beyond the dialog's
 * own handling.
 */
package com.prirovik.animescene_xbox;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final Launcher launcher;

	CancelDialogListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// cancel dialogue
	}
}
