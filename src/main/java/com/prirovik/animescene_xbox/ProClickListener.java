/*
 * Opens the market page whose id is this app's package name with _pro appended, and always reports
 * the click as handled.
 */
package com.prirovik.animescene_xbox;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class ProClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;

	ProClickListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		settings.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + settings.getPackageName() + "_pro")));
		return true;
	}
}
