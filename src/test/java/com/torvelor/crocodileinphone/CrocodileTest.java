/*
 * Checks the path from pressing Start in the menu to CrocodileService under Robolectric: the
 * foreground notification and its tap intent, the overlay surface and the settings it carries,
 * drawing with sound and vibration once the delay has passed, and removal by a stop intent or by
 * destroying the service. It also checks how LoadingActivity leads back to the menu and how a
 * watch message starts the crocodile. The helpers share one pattern. An intent captured from a
 * menu, activity or listener is handed to a built service with deliver, and the service's own
 * looper is idled so its work has run before any assertion. The overlay is found through the
 * shadow window manager.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrocodileTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The overlay reference is static, so a crocodile left by one test would hide the next one's. */
	@After
	public void forgetTheOverlay() {
		// Reflection reaches the field by its name, so a rename of overlayView in CrocodileService
		// must be made here too, or this reset throws.
		ReflectionHelpers.setStaticField(CrocodileService.class, "overlayView", null);
	}

	/** Presses Start in the menu and hands the intent it sends on to CrocodileService. */
	private static ServiceController<CrocodileService> startFromMenu(String customDelay) {
		// The overlay permission is granted first; without it Start asks for the permission and
		// starts no service, as StartTest shows.
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity menu = Screens.openMenu();
		((EditText) menu.findViewById(R.id.ed_delay_custom)).setText(customDelay);
		Screens.press(menu, R.string.start);
		// The menu's start request is captured, not run, so deliver must pass it to a service
		// built here.
		return deliver(null, shadowOf(menu).getNextStartedService());
	}

	/** Hands a start intent on to the running service, or to a new one. */
	private static ServiceController<CrocodileService> deliver(ServiceController<CrocodileService> service, Intent intent) {
		// Fails early if the captured intent is aimed at some other component.
		assertEquals(CrocodileService.class.getName(), intent.getComponent().getClassName());
		// A null controller means a new service is built from this intent; otherwise the same
		// instance gets a second start command, as a repeated Start or a stop intent would give
		// it.
		if (service == null)
			service = Robolectric.buildService(CrocodileService.class, intent).create();
		// Flags 0 and start id 1 are passed on each delivery, the repeated ones included.
		service.withIntent(intent).startCommand(0, 1);
		// The start's work is drained from the service's own looper here, so callers can look for
		// the overlay at once.
		idleService(service);
		return service;
	}

	private static void idleService(ServiceController<CrocodileService> service) {
		// The service keeps its Looper in a field named looper; the test reads it by reflection to
		// run its queue without waiting on the thread.
		Looper looper = ReflectionHelpers.getField(service.get(), "looper");
		shadowOf(looper).idle();
	}

	/** The crocodile's surface in the window manager's overlay, or null without one. */
	private FieldSurfaceView overlay() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		FieldSurfaceView found = null;
		// Every window view is searched for view_Scan, and the assertNull makes a second crocodile
		// fail the test instead of one of them being returned.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
			if (view.findViewById(R.id.view_Scan) != null) {
				assertNull("one overlay at most", found);
				found = (FieldSurfaceView) view.findViewById(R.id.view_Scan);
			}
		return found;
	}

	private static String drawn(FieldSurfaceView field) {
		// Robolectric's shadow canvas records a text description of each draw call, which the
		// tests search for drawable names such as crocodile_0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		field.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void serviceShowsItsNotificationAndTheOverlayWithTheSettingsAndStopRemovesBoth() throws InterruptedException {
		// Each setting is given a value other than its default, so each assertion below ties one
		// overlay field to one setting: view 1 to crocodileId, edge 2, size 80 for crocodile 1,
		// vibration off.
		GameSettings.setTransparentIcon(context, true);
		GameSettings.setView(context, 1);
		GameSettings.setEdge(context, 2);
		GameSettings.setSize(context, 80, 1);
		GameSettings.setVibration(context, false);
		ServiceController<CrocodileService> service = startFromMenu("15");

		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(context.getString(R.string.notification_msg), notification.extras.getString(Notification.EXTRA_TEXT));
		// The small icon follows the transparent-icon setting.
		assertEquals(R.drawable.transparent_icon, notification.getSmallIcon().getResId());
		// The tap intent must open LoadingActivity with the removeAnimal extra, which is how a tap
		// takes the crocodile off.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("crocodilebugfix", tap.getAction());
		assertTrue(tap.getBooleanExtra("com.torvelor.loading.removeAnimal", false));

		FieldSurfaceView field = overlay();
		assertEquals(1, (int) ReflectionHelpers.getField(field, "crocodileId"));
		assertEquals(2, (int) ReflectionHelpers.getField(field, "edge"));
		assertEquals(80f, (float) ReflectionHelpers.getField(field, "crocodileSize"), 0f);
		// startMode 0, randomPath true and a sound pool come from settings left at their defaults
		// in this test.
		assertEquals(0, field.startMode);
		assertTrue(field.randomPath);
		assertFalse(field.vibrateEnabled);
		assertNotNull("sound is on", field.soundPool);

		deliver(service, service.getIntent()); // a repeated start keeps the one overlay
		assertNotNull(overlay());
		// The looper's thread is taken before destroy so it can be joined afterwards; the 5000 ms
		// join bounds the wait.
		Thread thread = ((Looper) ReflectionHelpers.getField(service.get(), "looper")).getThread();
		service.destroy();
		thread.join(5000);
		assertFalse("the service's thread ends with it", thread.isAlive());
		assertNull(overlay());
		// Destroying the service must also end its foreground state and remove the overlay window.
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void theCrocodileWalksWithSoundAndVibrationOnlyAfterTheDelay() throws InterruptedException {
		// Delay choice 2 is the custom one, so the "1" passed below makes the crocodile wait one
		// second; the path is made fixed rather than random.
		GameSettings.setDelay(context, 2);
		GameSettings.setPathRandom(context, false);
		startFromMenu("1");
		FieldSurfaceView field = overlay();
		// The surface callbacks are called by hand with a 1080 x 1920 size; the first drawing,
		// before the delay, must show no crocodile drawable.
		field.surfaceChanged(field.getHolder(), 0, 1080, 1920);
		field.surfaceCreated(field.getHolder());
		field.stopDrawing();
		assertFalse(drawn(field).contains("crocodile"));

		// 1100 ms is the one-second delay plus 100 ms of margin.
		Thread.sleep(1100);
		// The trailing space in "crocodile_0 " matches only that name, not crocodile_05 or a
		// longer one.
		assertTrue(drawn(field).contains("drawable/crocodile_0 "));
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The crocodile's appearance gives one 150 ms vibration.
		assertEquals(150, shadowOf(vibrator).getMilliseconds());
		int[] sounds = { R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5 };
		// All five sounds are reported loaded to the shadow pool; the check then accepts any one
		// of the first three as played, since which one plays may vary.
		for (int sound : sounds)
			shadowOf(field.soundPool).notifyResourceLoaded(sound, true);
		assertTrue(shadowOf(field.soundPool).wasResourcePlayed(R.raw.sound1) || shadowOf(field.soundPool).wasResourcePlayed(R.raw.sound2)
				|| shadowOf(field.soundPool).wasResourcePlayed(R.raw.sound3));

		// After the surface shrinks to 800 x 480 and frame is set to -1, the next drawing must use
		// a crocodile_low_ drawable.
		field.surfaceChanged(field.getHolder(), 0, 800, 480);
		field.frame = -1;
		assertTrue("a small screen gets the low frames", drawn(field).contains("drawable/crocodile_low_"));
	}

	@Test
	public void anotherCrocodilesSettingsLeaveARunningOnesFramesAlone() {
		// Two fields exist at once, and the second's setCrocodileID(1) must leave the first's
		// frames alone.
		FieldSurfaceView first = new FieldSurfaceView(context);
		first.setCrocodileID(0);
		new FieldSurfaceView(context).setCrocodileID(1);
		// frameStart is moved 70 * 50 = 3500 ms back, which is 70 frames at 50 ms a frame; by then
		// the first crocodile is past frame 59 and must be drawn as crocodile_0.
		ReflectionHelpers.setField(first, "frameStart", System.currentTimeMillis() - 70 * 50);
		assertTrue("crocodile 1 begins its next cycle after frame 59", drawn(first).contains("drawable/crocodile_0 "));
	}

	@Test
	public void theNotificationsTapTakesTheCrocodileOffAndLeadsToTheMenu() {
		ServiceController<CrocodileService> service = startFromMenu("15");
		assertNotNull(overlay());
		// The notification's own saved intent is used to launch LoadingActivity, as a tap would.
		Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, tap).setup().get();
		// LoadingActivity clears the pressed-start flag in onCreate, before its delay.
		assertFalse(GameSettings.isPressedStart(context));

		// The stop request LoadingActivity sent is delivered to the same running service, which
		// must drop its overlay and foreground state.
		Intent stop = shadowOf(loading).getNextStartedService();
		assertTrue(stop.getBooleanExtra("bundle.stop_service", false));
		deliver(service, stop);
		assertNull(overlay());
		assertTrue(shadowOf(service.get()).isForegroundStopped());

		// No activity starts before the delay; idling the main looper for loadingScreen_duration
		// runs the posted Runnable that opens the menu.
		assertNull(shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(context.getResources().getInteger(R.integer.loadingScreen_duration)));
		Intent toMenu = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMenu.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		// The menu is built from the exact intent LoadingActivity sent, and with it the loading
		// overlay stays invisible.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, toMenu).create().start().resume().get();
		assertEquals("no loading overlay", View.INVISIBLE, menu.findViewById(R.id.layout_loading).getVisibility());
	}

	@Test
	public void openingTheAppAfterStartGoesThroughLoadingToTheMenu() {
		// With the pressed-start flag set, a launch of the menu must finish it and send it on to
		// LoadingActivity.
		GameSettings.setPressedStart(context, true);
		// As on a phone, an activity that finishes in onCreate goes on straight to onDestroy.
		MainActivity bounced = Screens.launch().create().destroy().get();
		assertTrue(bounced.isFinishing());
		Intent loading = shadowOf(bounced).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

		// Creating LoadingActivity clears the flag, so the next launch keeps the menu open; its
		// delayed Runnable is not needed for that.
		Robolectric.buildActivity(LoadingActivity.class, loading).setup();
		assertFalse(Screens.openMenu().isFinishing());
	}

	/** A message from the watch under the given path. */
	private static MessageEvent message(String path) {
		// Only getPath matters to the listener here; request id 1, empty data and the "watch" node
		// are filler.
		return new MessageEvent() {
			public int getRequestId() { return 1; }
			public String getPath() { return path; }
			public byte[] getData() { return new byte[0]; }
			public String getSourceNodeId() { return "watch"; }
		};
	}

	@Test
	public void theWearablesButtonStartsTheCrocodileAtOnceOnlyWithTheOverlayPermission() {
		WearMessageListenerService wear = Robolectric.buildService(WearMessageListenerService.class).create().get();
		// Without the overlay permission the button press only shows the wearable_run_info toast
		// and starts nothing.
		ShadowSettings.setCanDrawOverlays(false);
		wear.onMessageReceived(message("/button_pressed"));
		assertEquals(context.getString(R.string.wearable_run_info), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wear).getNextStartedService());

		ShadowSettings.setCanDrawOverlays(true);
		// A message under any other path is ignored.
		wear.onMessageReceived(message("/other"));
		assertNull(shadowOf(wear).getNextStartedService());
		// The stored delay choice is 1, yet the start intent must carry delay index 0, so a watch
		// start runs without the stored delay.
		GameSettings.setDelay(context, 1);
		wear.onMessageReceived(message("/button_pressed"));
		Intent start = shadowOf(wear).getNextStartedService();
		assertEquals(0, start.getIntExtra("bundle.delay.index", -1));
		assertTrue(GameSettings.isPressedStart(context));
		// A null controller builds a new service from the watch's intent, which must put up the
		// overlay.
		deliver(null, start);
		assertNotNull(overlay());
	}
}
