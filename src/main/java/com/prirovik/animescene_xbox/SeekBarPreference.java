/*
 * Builds the standard preference view with a SeekBar added under it, and sets the bar from the
 * stored value at each bind. The value comes from the persisted int or the XML default. It changes
 * only when the user drags and any change listener accepts.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * An int preference shown as its title with a seek bar below; the maximum is android:max from the
 * XML.
 */
public final class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
	private final int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Read from the android namespace, or 100 when the attribute is absent; SettingsTest
		// expects 9 for touch_brake.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// The bar must stay child 1, because onBindView finds it by that index.
		layout.addView(super.onCreateView(parent));
		layout.addView(new SeekBar(getContext()));
		return layout;
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		SeekBar bar = (SeekBar) ((LinearLayout) view).getChildAt(1);
		// The listener is detached while max and progress are set, so binding does not call back
		// into this preference.
		bar.setOnSeekBarChangeListener(null);
		bar.setMax(max);
		bar.setProgress(value);
		bar.setEnabled(isEnabled());
		bar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		// When restoring, the persisted int wins and the current value is only its fallback;
		// otherwise the XML default is taken and written out at once.
		value = restoreValue ? getPersistedInt(value) : (Integer) defaultValue;
		if (!restoreValue)
			persistInt(value);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Changes made in code are ignored. A refused change leaves the bar moved, but value and
		// storage stay as they were.
		if (fromUser && callChangeListener(progress))
		{
			value = progress;
			persistInt(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
