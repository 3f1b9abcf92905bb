package com.prirovik.animescene_xbox;

import android.preference.Preference;
import android.widget.Toast;

final class BoxImageChangeListener implements Preference.OnPreferenceChangeListener
{
	final Settings settings;

	BoxImageChangeListener(Settings settings)
	{
		this.settings = settings;
	}

	/**
	 * Returning false keeps the stored picture unchanged, and the toast says why. A value that is
	 * not a String throws ClassCastException.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// An empty value marks a picture locked to the PRO version.
		if (((String) obj).length() == 0)
		{
			Toast.makeText(settings, R.string.proonly, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
