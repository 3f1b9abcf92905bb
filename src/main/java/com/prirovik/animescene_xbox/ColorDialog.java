/*
 * Dialog whose whole content is a ColorPickerView built from a starting and a default color. A
 * pick reported by the view goes through DialogColorCallback to the caller's cc listener, which
 * then closes the dialog.
 */
package com.prirovik.animescene_xbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorDialog extends Dialog
{
	ColorPickListener cc;
	String key;
	private int color;
	private int defaultColor;
	
	public ColorDialog(Context context,ColorPickListener cc,String key,int color,int defaultColor)
	{
		super(context);
		this.cc=cc;
		this.key=key;
		this.color=color;
		this.defaultColor=defaultColor;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both colors go to the view unchanged, and the wrapper callback needs this dialog to
		// reach cc and dismiss it.
		setContentView(new ColorPickerView(getContext(),new DialogColorCallback(this),color,defaultColor));
		setTitle(R.string.settings_bg_color_dialog);
	}
}
