package com.torvelor.crocodileinphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Opens the app as a phone's launcher does and presses its buttons by their labels. */
final class Screens {

	/** The package's launch intent, as a phone's launcher sends it. */
	static ActivityController<MainActivity> launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch);
	}

	static MainActivity openMenu() {
		MainActivity menu = launch().setup().get();
		idle();
		return menu;
	}

	static String screen(MainActivity menu) {
		return new String[] { "main menu", "settings", "more apps" }[menu.mainAnimator.getDisplayedChild()];
	}

	/** Presses the shown button whose label is the string resource textId. */
	static void press(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
