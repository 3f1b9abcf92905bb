/*
 * Opens a color dialog, seeded with the current background color, when the background preference
 * is clicked. The chosen color comes back through BackgroundColorCallback.
 */
package com.prirovik.animescene_xbox;

import android.preference.Preference;

final class BackgroundClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;
	
	BackgroundClickListener(Settings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The static array is read as r, g, b, a to build the starting ARGB int. Opaque black is
		// passed as the default color.
		ColorDialog cd=new ColorDialog(settings,new BackgroundColorCallback(this), "background", Settings.toArgb(Settings.backgroundColor[0],Settings.backgroundColor[1],Settings.backgroundColor[2],Settings.backgroundColor[3]), 0xff000000);
        cd.show();
        // Returning false reports the click as not handled.
        return false;
	}
}
