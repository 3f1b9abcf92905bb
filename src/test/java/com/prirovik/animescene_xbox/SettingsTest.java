/*
 * Opens the Settings activity over the PREF2 preferences file and checks what the screen offers
 * and what it stores. open must run before find or started, since both read the settings field
 * that open sets. Colour pickers are driven by touch-down events on the ColorPickerView inside the
 * dialog. Sliders are driven through onProgressChanged and check boxes through setChecked. Each
 * test then reads the stored preference rather than the widget. The later tests go through the
 * listeners: PRO-only choices are refused with a toast, link entries start view intents, and reset
 * only raises a static flag.
 */
package com.prirovik.animescene_xbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Settings is expected to store its values in this file, so each assertion reads back what the
	 * screen wrote.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("PREF2", Context.MODE_PRIVATE);
	private Settings settings;

	private Settings open() {
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		return settings;
	}

	private Preference find(String key) {
		return settings.findPreference(key);
	}

	private Intent started() {
		return shadowOf(settings).getNextStartedActivity();
	}

	/**
	 * Only ACTION_DOWN is sent, with no matching up event, so the picker is expected to act on the
	 * down event alone.
	 */
	private void touch(android.view.View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void theScreenShowsEveryOptionWithTheValuesTheWallpaperReads() {
		// Written before open, so the screen starts from these stored values.
		prefs.edit().putBoolean("see_through", false).putString("box_layout", "1").commit();
		open();
		for (String key : new String[] {"see_through", "light1", "light2", "light_move", "view_angle",
				"background", "touch_rotate", "touch_brake", "lock_horizontal", "xspeed", "yspeed",
				"dxspeed", "dyspeed", "box_img", "box_layout", "show_settings", "auto_change", "more",
				"pro", "reset", "background_effect"})
			assertNotNull(key, find(key));
		assertFalse(((CheckBoxPreference) find("see_through")).isChecked());
		assertEquals("1", ((ListPreference) find("box_layout")).getValue());

		ListPreference pictures = (ListPreference) find("box_img");
		assertEquals("Blue sky", pictures.getEntries()[0].toString());
		assertEquals("blue_sky.png", pictures.getEntryValues()[0].toString());
		assertEquals("green_field.png", pictures.getEntryValues()[1].toString());
		assertEquals("Red sunset (PRO)", pictures.getEntries()[2].toString());
		assertEquals("", pictures.getEntryValues()[2].toString());
		// -1 means the current value matches none of the entry values.
		assertEquals(-1, pictures.findIndexOfValue(pictures.getValue()));

		CharSequence[] layouts = ((ListPreference) find("box_layout")).getEntries();
		assertEquals(5, layouts.length);
		assertFalse(layouts[1].toString().endsWith("(PRO)"));
		// Entry 1 is free and entry 2 is marked PRO, matching the index from which
		// FreeLayoutListener refuses a layout.
		assertTrue(layouts[2].toString().endsWith("(PRO)"));

		for (String key : new String[] {"show_settings", "background_effect", "dxspeed", "dyspeed",
				"auto_change", "reset"}) {
			// Each PRO option carries the suffix in its title and stays disabled.
			assertTrue(key, find(key).getTitle().toString().endsWith(" (PRO)"));
			assertFalse(key, find(key).isEnabled());
		}
		assertEquals("Sample app one", ((TextView) settings.findViewById(R.id.myapp1)).getText().toString());
		assertEquals("Sample app two", ((TextView) settings.findViewById(R.id.myapp2)).getText().toString());
	}

	private void pickColour(String key, float... xy) {
		// The dialog is opened through the preference's own click listener; the picker is the
		// first child of its content view.
		find(key).getOnPreferenceClickListener().onPreferenceClick(find(key));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ColorPickerView picker = (ColorPickerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		touch(picker, 138, 150);
		for (int i = 0; i < xy.length; i += 2)
			touch(picker, xy[i], xy[i + 1]);
		// A finished pick must close the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aPickedColourIsStoredAndTheWallpaperUsesItAtItsNextSurface() throws Exception {
		open();
		pickColour("light1", 74, 336);
		int light1 = prefs.getInt("light1", -1);
		assertNotEquals(-1, light1);
		// The static colour array is updated at once, not just the stored int.
		assertArrayEquals(Settings.toFloatArray(light1), Settings.light1Color, 0f);
		pickColour("background", 202, 336);
		assertEquals(0xff000000, prefs.getInt("background", 0));
		// the top-right shade, then strip column 100 at x=110: the shade takes that column's colour
		pickColour("light2", 265.5f, 50.5f, 110, 20, 74, 336);
		assertEquals(Color.rgb(0, 84, 255), prefs.getInt("light2", 0));

		// Cleared so that the check below can only pass if the wallpaper takes light1 from storage
		// when it is shown.
		Settings.light1Color = new float[4];
		WallpaperHost host = new WallpaperHost(false);
		host.show();
		assertEquals(Settings.toFloatArray(light1)[0], host.service.light0DiffuseBuffer.get(0), 0f);
	}

	@Test
	public void slidersAndSwitchesStoreTheirValues() {
		open();
		SeekBarPreference brake = (SeekBarPreference) find("touch_brake");
		// getView builds and binds the view, so the bar carries the XML max and the stored
		// progress.
		LinearLayout view = (LinearLayout) brake.getView(null, (ListView) settings.findViewById(android.R.id.list));
		SeekBar bar = (SeekBar) view.getChildAt(1);
		assertEquals(9, bar.getMax());
		// fromUser is true, so the value is stored when any change listener accepts it.
		brake.onProgressChanged(bar, 7, true);
		assertEquals(7, prefs.getInt("touch_brake", 0));

		((CheckBoxPreference) find("touch_rotate")).setChecked(true);
		assertTrue(prefs.getBoolean("touch_rotate", false));
		// Touch rotation turns off the two speed sliders, and unchecking it turns them back on.
		assertFalse(find("xspeed").isEnabled());
		assertFalse(find("yspeed").isEnabled());
		((CheckBoxPreference) find("touch_rotate")).setChecked(false);
		assertTrue(find("xspeed").isEnabled());
		assertTrue(find("yspeed").isEnabled());
	}

	@Test
	public void lockedPicturesAndProLayoutsAreRefusedInTheFreeBuild() {
		open();
		Preference pictures = find("box_img");
		assertTrue(pictures.getOnPreferenceChangeListener().onPreferenceChange(pictures, "blue_sky.png"));
		assertNull(ShadowToast.getLatestToast());
		// An empty value is refused and shows the proonly toast.
		assertFalse(pictures.getOnPreferenceChangeListener().onPreferenceChange(pictures, ""));
		assertEquals(settings.getString(R.string.proonly), ShadowToast.getTextOfLatestToast());

		Preference layouts = find("box_layout");
		assertTrue(layouts.getOnPreferenceChangeListener().onPreferenceChange(layouts, "1"));
		// Layout index 2 and up are refused in this build.
		assertFalse(layouts.getOnPreferenceChangeListener().onPreferenceChange(layouts, "2"));
	}

	@Test
	public void boxInBoxTurnsSeeThroughOnInTheProBuild() {
		prefs.edit().putBoolean("see_through", false).commit();
		open();
		// the PRO build wires this listener; the free one cannot reach it
		assertTrue(new SeeThroughLayoutListener(settings).onPreferenceChange(find("box_layout"), "4"));
		// Choosing layout 4 also stores see_through as true.
		assertTrue(prefs.getBoolean("see_through", false));
	}

	@Test
	public void linksStartTheirIntents() {
		open();
		find("more").getOnPreferenceClickListener().onPreferenceClick(find("more"));
		// The package name loses its last segment in the search query.
		assertEquals("market://search?q=com.prirovik", started().getDataString());
		find("pro").getOnPreferenceClickListener().onPreferenceClick(find("pro"));
		assertEquals("market://details?id=com.prirovik.animescene_xbox_pro", started().getDataString());
		settings.findViewById(R.id.sharethis).performClick();
		// The chooser carries the send intent under EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getPackageName()));
		settings.findViewById(R.id.myapp1).performClick();
		assertEquals("market://details?id=com.example.appone", started().getDataString());
		settings.findViewById(R.id.myapp2).performClick();
		assertEquals("market://details?id=com.example.apptwo", started().getDataString());
	}

	@Test
	public void resetAsksTheRendererToSetTheBoxBack() {
		open();
		// Static state can outlive a test, so the flag is cleared first and only the click can set
		// it.
		Settings.resetRequested = false;
		new ResetClickListener(settings).onPreferenceClick(find("reset"));
		assertTrue(Settings.resetRequested);
	}
}
