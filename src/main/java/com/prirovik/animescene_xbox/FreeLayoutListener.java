package com.prirovik.animescene_xbox;

import android.preference.Preference;
import android.widget.Toast;

final class FreeLayoutListener implements Preference.OnPreferenceChangeListener
{
	final Settings settings;

	FreeLayoutListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// Layouts from index 2 onward are marked PRO in the list of the free build.
		if (Integer.parseInt((String) obj) >= 2)
		{
			Toast.makeText(settings, R.string.proonly, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
