package com.prirovik.animescene_xbox;

import android.preference.Preference;

final class ResetClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;

	ResetClickListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The renderer sets the box back at its next surface.
		Settings.resetRequested = true;
		// The flag is static, so it reaches the renderer without a reference. Returning true marks
		// the click handled.
		return true;
	}
}
