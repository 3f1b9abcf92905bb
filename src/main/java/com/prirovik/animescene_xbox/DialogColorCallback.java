/*
 * Forwards a picked color to the dialog's listener first, then dismisses the dialog.
 */
package com.prirovik.animescene_xbox;

final class DialogColorCallback implements ColorPickListener
{
	final ColorDialog dialog;
	
	DialogColorCallback(ColorDialog colordialog)
	{
		dialog = colordialog;
	}
	
	@Override
	public final void onColorSelected(int c)
	{
		dialog.cc.onColorSelected(c);
		dialog.dismiss();
	}
}
