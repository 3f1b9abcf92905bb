/*
 * Applies a picked first-light color: the static Settings.light1Color array is replaced and the
 * packed ARGB int is committed under "light1".
 */
package com.prirovik.animescene_xbox;

import android.content.SharedPreferences;
import android.preference.Preference;

final class Light1ColorCallback implements ColorPickListener
{
	final Light1ClickListener listener;
	
	Light1ColorCallback(Light1ClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void onColorSelected(int i)
	{
		// Stored as {r, g, b, a} fractions in 0..1.
		Settings.light1Color = Settings.toFloatArray(i);
		
		Preference preference = listener.settings.findPreference("light1");
		SharedPreferences.Editor editor = preference.getEditor();
		editor.putInt("light1", i);
		editor.commit();
	}
}
