/*
 * Same link-opening click behaviour as FirstAppClickListener, under another type.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;

final class SecondAppClickListener extends FirstAppClickListener
{
	SecondAppClickListener(Context context, String link)
	{
		super(context, link);
	}
}
