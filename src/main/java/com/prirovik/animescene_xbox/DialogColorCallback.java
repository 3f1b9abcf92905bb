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
		ColorPickListener colorcallback = dialog.cc;
		String key = dialog.key;
		// The target callback runs before dismiss, so it sees the dialog still open.
		colorcallback.onColorSelected(c);
		dialog.dismiss();
	}
}
