/*
 * A preference click listener that opens a view intent built from the Settings activity's package
 * name and always reports the click as handled.
 */
package com.prirovik.animescene_xbox;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class MoreClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;

	MoreClickListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// Searches the market for the apps under the same package prefix.
		String pkg = settings.getPackageName();
		// lastIndexOf('.') cuts off the last segment, so for a.b.c the query is a.b; a name with
		// no dot makes lastIndexOf return -1 and substring throw.
		settings.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=" + pkg.substring(0, pkg.lastIndexOf('.')))));
		return true;
	}
}
