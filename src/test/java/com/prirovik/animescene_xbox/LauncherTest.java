/*
 * Tests each launcher button through its real click path. click performs the click and then runs
 * the main looper's pending tasks. started pops the next activity the launcher asked to start, or
 * returns null when there is none. message reads the text of the newest alert dialog. JUnit makes
 * a fresh instance per test method, so each test gets its own Launcher built through setup().
 */
package com.prirovik.animescene_xbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

	private void click(int id) {
		launcher.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	private String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void setWallpaperOpensTheLivePreviewOfThisService() {
		click(R.id.setwallpaper);
		Intent intent = started();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(launcher, MyWallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void setWallpaperTellsWhenNothingCanOpenThePreview() {
		// With activity checking on, startActivity throws when no activity resolves the intent,
		// which sends startWallpaper into its catch.
		shadowOf(launcher.getApplication()).checkActivities(true);
		click(R.id.setwallpaper);
		assertEquals(launcher.getString(R.string.nolwpsupport), message());
	}

	@Test
	public void chooserButtonPromptsThenOpensTheLiveWallpaperList() {
		click(R.id.choosewallpaper);
		// The chooser button is expected to show a toast naming the app and then start the
		// live-wallpaper chooser.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(launcher.getString(R.string.app_name)));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started().getAction());
	}

	@Test
	public void settingsButtonAsksForSetUpFirstThenOpensSettings() {
		click(R.id.settings);
		// With no live wallpaper set yet, nothing is started and only the setupfirst message
		// appears.
		assertNull(started());
		assertEquals(launcher.getString(R.string.setupfirst), message());

		// the system's wallpaper picker holds this permission
		shadowOf(launcher.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		// Makes this service the current live wallpaper, so the second click opens Settings.
		WallpaperManager.getInstance(launcher)
				.setWallpaperComponent(new ComponentName(launcher, MyWallpaperService.class));
		click(R.id.settings);
		assertEquals(Settings.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void hideIconAsksThenDisablesTheLauncherComponent() {
		ComponentName component = new ComponentName(launcher, Launcher.class);
		click(R.id.hideicon);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel must leave the component's enabled state as it was.
		assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				launcher.getPackageManager().getComponentEnabledSetting(component));

		click(R.id.hideicon);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the OK button's work before the disabled state and the hideicontxt message are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				launcher.getPackageManager().getComponentEnabledSetting(component));
		assertEquals(launcher.getString(R.string.hideicontxt), message());
	}
}
