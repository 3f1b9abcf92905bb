/*
 * Opens a color dialog for the first light, seeded from Settings.light1Color with opaque white as
 * default. Light1ColorCallback stores the result.
 */
package com.prirovik.animescene_xbox;

import android.preference.Preference;

final class Light1ClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;
	
	Light1ClickListener(Settings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The array is read as r, g, b, a to form the starting ARGB int.
		ColorDialog cd=new ColorDialog(settings,new Light1ColorCallback(this), "light1", Settings.toArgb(Settings.light1Color[0],Settings.light1Color[1],Settings.light1Color[2],Settings.light1Color[3]), 0xffffffff);
		cd.show();
        // false leaves the click unhandled.
        return false;
	}
}
