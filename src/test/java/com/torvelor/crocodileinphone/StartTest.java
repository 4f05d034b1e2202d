/*
 * Checks what Start does in the menu: the overlay-permission request with code 546 and the dialog
 * after a refusal, the first start's service intent with every setting, and the rating dialog on
 * later starts. It also checks the custom delay, where a bad entry shows a dialog and three in a
 * row put back 15. Tests that want a start grant the permission first, and the rating test marks
 * an earlier run to bring up the rating dialog.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String dialogTitle() {
		// getTitle gives a CharSequence, so it is turned into a String for assertEquals.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void refusedOverlayPermissionShowsDialogThreeWhoseAgainAsksOnceMore() {
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity menu = Screens.openMenu();
		Screens.press(menu, R.string.start);
		ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
		// The request code 546 is the one the menu must use for the permission screen.
		assertEquals(546, request.requestCode);

		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// After the canceled result, 500 ms on the main looper are run before the permission
		// dialog is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(menu.getString(R.string.permission_title), dialogTitle());
		// The dialog's positive button must ask for the permission again, starting no service and
		// keeping the menu open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(546, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(menu).getNextStartedService());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void firstStartStartsTheCrocodileWithEverySettingAndClosesTheMenu() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity menu = Screens.openMenu();
		// Delay choice 2 is the custom one, so the " 30 " typed below must be trimmed to 30 and
		// stored.
		GameSettings.setDelay(menu, 2);
		GameSettings.setTransparentIcon(menu, true);
		GameSettings.setView(menu, 1);
		GameSettings.setSize(menu, 60, 1);
		GameSettings.setEdge(menu, 3);
		GameSettings.setSound(menu, false);
		((EditText) menu.findViewById(R.id.ed_delay_custom)).setText(" 30 ");
		Screens.press(menu, R.string.start);

		Intent start = shadowOf(menu).getNextStartedService();
		assertEquals(CrocodileService.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getIntExtra("bundle.delay.index", -1));
		assertEquals(30, start.getIntExtra("bundle.delay.time", -1));
		assertEquals(30, GameSettings.getCustomDelay(menu));
		assertTrue(start.getBooleanExtra("bundle.transparent.icon", false));
		// size1 is crocodile 0's default 30 and size2 the 60 set for crocodile 1.
		assertEquals(30, start.getIntExtra("bundle.crocodile_size1", -1));
		assertEquals(60, start.getIntExtra("bundle.crocodile_size2", -1));
		assertFalse(start.getBooleanExtra("bundle.crocodile_sound", true));
		assertEquals(1, start.getIntExtra("bundle.crocodile_view", -1));
		// Random path and vibration are true from their defaults, sound false as set.
		assertTrue(start.getBooleanExtra("bundle.crocodile_randompath", false));
		assertTrue(start.getBooleanExtra("bundle.crocodile_vibration", false));
		assertEquals(3, start.getIntExtra("bundle.crocodile_edge", -1));
		// A first start closes the menu and sets the pressed-start flag.
		assertTrue(menu.isFinishing());
		assertTrue(GameSettings.isPressedStart(menu));
	}

	@Test
	public void laterStartsAskForARatingWhoseDeclineStartsAndAcceptOpensTheAppsPage() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity menu = Screens.openMenu();
		// Once an earlier run is marked, Start shows the rating dialog and starts nothing until it
		// is answered.
		GameSettings.markAppsRunAtLeastOnce(menu);
		Screens.press(menu, R.string.start);
		assertEquals(menu.getString(R.string.app_name), dialogTitle());
		assertNull(shadowOf(menu).getNextStartedService());
		// Declining the rating starts the service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals(CrocodileService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());

		// The pressed-start flag is cleared so the next menu stays open, and a rated time of 0
		// lets the dialog come again.
		GameSettings.setPressedStart(menu, false);
		menu.getSharedPreferences("crocodileinphone.shared.name", 0).edit().putLong("crocodileinphone.rated.time", 0).commit();
		MainActivity later = Screens.openMenu();
		Screens.press(later, R.string.start);
		// Accepting opens the app's own store page, marks it rated and starts no service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("market://details?id=" + later.getPackageName(), shadowOf(later).getNextStartedActivity().getDataString());
		assertTrue(GameSettings.isRated(later));
		assertNull(shadowOf(later).getNextStartedService());
	}

	@Test
	public void aBadCustomDelayShowsDialogOneAndTheThirdInARowResetsItTo15() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity menu = Screens.openMenu();
		// Marking it rated keeps the rating dialog out of the delay checks.
		GameSettings.setRated(menu);
		Screens.press(menu, R.string.settings);
		((RadioGroup) menu.findViewById(R.id.rg_group)).check(R.id.rg_custom);
		EditText field = (EditText) menu.findViewById(R.id.ed_delay_custom);
		// An empty entry, 601 and -1 must each be refused with the incorrect_customdelay dialog.
		String[] bad = { "", "601", "-1" };
		for (int i = 0; i < bad.length; i++) {
			field.setText(bad[i]);
			// onClickStart is called directly, with no view, as the Start button would.
			menu.onClickStart(null);
			Screens.idle();
			assertEquals(menu.getString(R.string.incorrect_customdelay), dialogTitle());
			assertNull(shadowOf(menu).getNextStartedService());
		}
		// After the third refusal in a row, the field shows "15" and 15 is stored.
		assertEquals("15", field.getText().toString());
		assertEquals(15, GameSettings.getCustomDelay(menu));
	}
}
