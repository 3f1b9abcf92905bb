/*
 * Dialog button handler whose onClick does nothing, so the click has no effect beyond the dialog's
 * own handling.
 */
package com.prirovik.animescene_xbox;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener{
	final Launcher launcher;

	
	DismissDialogListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		//cancel dialogue
	}

}
