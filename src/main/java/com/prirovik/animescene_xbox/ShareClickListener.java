/*
 * Shares plain text: the app name as subject, and the share text followed by a market link to this
 * package. It is wrapped in a chooser titled sharethis, so the user picks the target.
 */
package com.prirovik.animescene_xbox;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener
{
	final Settings settings;

	ShareClickListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public final void onClick(View v)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, settings.getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, settings.getString(R.string.sharetext)
				+ " market://details?id=" + settings.getPackageName());
		settings.startActivity(Intent.createChooser(share, settings.getString(R.string.sharethis)));
	}
}
