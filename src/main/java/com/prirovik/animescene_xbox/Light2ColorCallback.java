/*
 * Applies a picked second-light color: the static Settings.light2Color array is replaced and the
 * ARGB int is committed under "light2" in the preference's file.
 */
package com.prirovik.animescene_xbox;

import android.content.SharedPreferences;
import android.preference.Preference;

final class Light2ColorCallback implements ColorPickListener
{
	final Light2ClickListener listener;
	
	Light2ColorCallback(Light2ClickListener light2clicklistener)
	{
		this.listener = light2clicklistener;
	}
	
	@Override
	public final void onColorSelected(int c)
	{
		// toFloatArray gives {r, g, b, a} fractions matching what the click listener reads.
		Settings.light2Color = Settings.toFloatArray(c);
		
		Preference preference = listener.settings.findPreference("light2");
		SharedPreferences.Editor editor = preference.getEditor();
		editor.putInt("light2", c);
		editor.commit();
	}
}
