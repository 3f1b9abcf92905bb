/*
 * Opens the stored link with a view intent on the stored context at each click; a link that no
 * activity can handle makes startActivity throw.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FirstAppClickListener implements View.OnClickListener
{
	final Context context;
	final String link;

	FirstAppClickListener(Context context, String link)
	{
		this.context = context;
		this.link = link;
	}

	@Override
	public final void onClick(View v)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
