/*
 * Checks the main menu as the launcher opens it: the loading overlay until the banner answers,
 * four app icons with images, the welcome dialog on the first run only and the info dialog. It
 * also checks that one icon shakes every five seconds and a tap opens its store page, that
 * installed apps are skipped and the icons move on after two minutes, and that back leads from a
 * sub-screen to the menu and from the menu out.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The four icon ids that the shake and store checks go through.
	 */
	private static final int[] ICONS = { R.id.topapps_0, R.id.topapps_1, R.id.topapps_2, R.id.topapps_3 };

	@Test
	public void launcherOpensMainMenuWithLoadingOverlayIconsAndWelcomeOnFirstRunOnly() {
		// The lifecycle is stepped by hand so the loading overlay can be checked before the
		// activity is made visible.
		ActivityController<MainActivity> controller = Screens.launch().create().start().postCreate(null).resume();
		MainActivity menu = controller.get();
		View loading = menu.findViewById(R.id.layout_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());

		// Making the menu visible and idling lets the banner's answer hide the overlay.
		controller.visible();
		Screens.idle();
		System.out.println("Screen shown: " + Screens.screen(menu));
		assertEquals("main menu", Screens.screen(menu));
		assertEquals("the banner's answer hides the loading overlay", View.INVISIBLE, loading.getVisibility());
		for (int id : ICONS) {
			ImageView icon = (ImageView) menu.findViewById(id);
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertNotNull(icon.getDrawable());
		}
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.dialog_info_welcome), shadowOf(welcome).getTitle());

		// The dialog record is reset, so a second opening that shows nothing proves the welcome
		// comes on the first run only.
		ShadowAlertDialog.reset();
		MainActivity again = Screens.openMenu();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Screens.press(again, R.string.info);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		assertEquals(again.getString(R.string.app_name), shadowOf(info).getTitle());
		assertEquals(again.getString(R.string.dialog_info_msg), shadowOf(info).getMessage());
	}

	@Test
	public void anIconShakesEveryFiveSecondsAndATapOpensItsStorePage() throws InterruptedException {
		MainActivity menu = Screens.openMenu();
		// 5300 ms is the five-second shake period plus 300 ms of margin.
		Thread.sleep(5300);
		// Idling runs frames that end the shake at once, so the tasks run one at a time.
		int shaking = 0;
		while (shaking == 0 && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			for (int id : ICONS)
				if (menu.findViewById(id).getAnimation() != null)
					shaking++;
		}
		// Exactly one of the four icons must be animating at the first moment any is.
		assertEquals(1, shaking);

		menu.findViewById(R.id.topapps_0).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.just4fun.xrayscanner", store.getDataString());
	}

	@Test
	public void iconsSkipInstalledAppsAndMoveOnAfterTwoMinutes() {
		MainActivity menu = Screens.openMenu();
		// Once the first listed app is installed, showRotatingApps is run again and the first icon
		// must point to the next app not installed.
		Screens.install("com.just4fun.xrayscanner");
		com.torvelor.crocodileinphone.apps.AppCatalog.showRotatingApps(menu);
		menu.findViewById(R.id.topapps_0).performClick();
		assertEquals("market://details?id=com.just4fun.antsonscreen", shadowOf(menu).getNextStartedActivity().getDataString());

		// The rotation time is set 121000 ms back, one second past two minutes, so the next
		// showRotatingApps must move the rotation on.
		menu.getSharedPreferences("crocodileinphone.shared.name", 0).edit()
				.putLong("crocodileinphone.othergamesrotationtime", System.currentTimeMillis() - 121000).commit();
		com.torvelor.crocodileinphone.apps.AppCatalog.showRotatingApps(menu);
		assertEquals(3, GameSettings.getOtherGamesRotationIndex(menu));
		menu.findViewById(R.id.topapps_0).performClick();
		assertEquals("market://details?id=com.just4fun.fishinphone", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void backFromASubScreenReturnsToTheMenu() {
		MainActivity menu = Screens.openMenu();
		// Back from more apps goes by onBackPressed, back from settings by its Back button; a back
		// from the menu itself finishes it.
		Screens.press(menu, R.string.more_apps);
		assertEquals("more apps", Screens.screen(menu));
		menu.onBackPressed();
		assertEquals("main menu", Screens.screen(menu));
		Screens.press(menu, R.string.settings);
		Screens.press(menu, R.string.back);
		assertEquals("main menu", Screens.screen(menu));
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
