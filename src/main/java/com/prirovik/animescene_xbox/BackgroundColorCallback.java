/*
 * Applies a picked background color in two steps: it replaces the static Settings.backgroundColor
 * array, then saves the packed int under "background".
 */
package com.prirovik.animescene_xbox;

import android.content.SharedPreferences;
import android.preference.Preference;

final class BackgroundColorCallback implements ColorPickListener
{
	final BackgroundClickListener listener;
	
	BackgroundColorCallback(BackgroundClickListener backgroundclicklistener)
	{
		this.listener = backgroundclicklistener;
	}
	
	@Override
	public final void onColorSelected(int c)
	{
		// toFloatArray yields {r, g, b, a} fractions, the order the click listener reads back for
		// toArgb.
		Settings.backgroundColor = Settings.toFloatArray(c);
		
		Preference preference = listener.settings.findPreference("background");
		// The preference's editor writes to the "PREF2" file that Settings registers on, so this
		// commit also reaches its change listener.
		SharedPreferences.Editor editor = preference.getEditor();
		editor.putInt("background", c);
		editor.commit();
	}
}
