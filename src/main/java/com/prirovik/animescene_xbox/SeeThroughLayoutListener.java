/*
 * Pro-build change listener for the box layout list: when the new layout is 4, box-in-box, it
 * ticks the see-through checkbox before the layout value is stored.
 */
package com.prirovik.animescene_xbox;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class SeeThroughLayoutListener implements Preference.OnPreferenceChangeListener {
	final Settings settings;

	SeeThroughLayoutListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// The value arrives as the String entry value, "0" to "4" as set up in Settings.
		int layout=Integer.parseInt((String)obj);
		CheckBoxPreference seethrough=(CheckBoxPreference)settings.findPreference("see_through");
		// the box-in-box layout needs see-through
		if((layout==4) && !seethrough.isChecked())
		{
			seethrough.setChecked(true);
		}
		// true lets the preference save the new layout.
		return true;
	}
}
