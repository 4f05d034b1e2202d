package com.torvelor.crocodileinphone.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.torvelor.crocodileinphone.R;

/**
 * Screen sizes, installed packages, and the store and social pages that the menu opens.
 */
public class AppPrefs {

	private static AppPrefs instance;

	public static AppPrefs getInstance(final Context context) {
		if (instance == null)
			instance = new AppPrefs();
		return instance;
	}

	public static int getScreenWidthDp(final Context context) {
		return context.getResources().getConfiguration().screenWidthDp;
	}

	/**
	 * Width and height of the screen in pixels.
	 */
	public static int[] getScreenSize(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static boolean isInstalled(final String packageName, final Context context) {
		return isInstalled(packageName, context.getPackageManager());
	}

	private static boolean isInstalled(final String packageName, final PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the store app's details page of packageName, or the store's web page where no app
	 * takes that link. altPackageName only serves the installed check in AppCatalog.
	 */
	public void openAppPage(final Activity activity, final String packageName, final String altPackageName) {
		openStore(activity, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
	}

	public void openDeveloperPage(final Activity activity, final String developerName) {
		openStore(activity, "market://search?q=pub:" + Uri.encode(developerName),
				"https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName));
	}

	private static void openStore(final Activity activity, final String storeLink, final String webLink) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
		}
	}

	/**
	 * The Facebook app's page link for pageId when that app is installed, else the page's web
	 * address.
	 */
	public static Intent getFacebookIntent(final PackageManager packageManager, final String url, final String pageId) {
		if (isInstalled("com.facebook.katana", packageManager))
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Opens the twitter_www page in the Twitter app when it is installed, else in the browser.
	 */
	public static void openTwitter(final Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.twitter_www)));
		if (isInstalled("com.twitter.android", activity))
			intent.setPackage("com.twitter.android");
		activity.startActivity(intent);
	}
}
