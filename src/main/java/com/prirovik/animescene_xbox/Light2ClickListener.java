/*
 * Opens a color dialog for the second light, seeded from Settings.light2Color with opaque white as
 * default. Light2ColorCallback stores the pick.
 */
package com.prirovik.animescene_xbox;

import android.preference.Preference;

final class Light2ClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;

	Light2ClickListener(Settings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The static array is read as r, g, b, a for toArgb.
		ColorDialog cd=new ColorDialog(settings,new Light2ColorCallback(this), "light2", Settings.toArgb(Settings.light2Color[0],Settings.light2Color[1],Settings.light2Color[2],Settings.light2Color[3]), 0xffffffff);
		cd.show();
		
		// false leaves the click unhandled.
		return false;
	}
}
