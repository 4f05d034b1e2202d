/*
 * Checks the more-apps list and the share, Facebook and Twitter buttons. The list holds the apps
 * not installed, then one developer entry, and a tap opens its market: link. The store's web page
 * opens instead when no activity takes that link. checkActivities(true) makes an intent fail when
 * nothing resolves it, and onlyTheBrowserTakes then registers a resolver for the web page alone.
 * That is how the tests reach the web fallbacks in AppPrefs.openStore and the Facebook button.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvelor.crocodileinphone.apps.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	private static ListView openMoreApps(MainActivity menu) {
		Screens.press(menu, R.string.more_apps);
		assertEquals("more apps", Screens.screen(menu));
		return (ListView) menu.findViewById(R.id.listView_topApps);
	}

	private static String tap(MainActivity menu, ListView list, int position) {
		// The adapter's own view for the row is clicked, with the position used as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		return page.getDataString();
	}

	/** From here on an intent that no app takes fails, and only a browser takes webPage. */
	private static void onlyTheBrowserTakes(String webPage) {
		// The setting stays on for the rest of the test, so shareFacebookAndTwitterOpenTheirPages
		// turns it off again before the Twitter checks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(webPage));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, new android.content.pm.ResolveInfo());
	}

	@Test
	public void listsTheAppsNotInstalledThenTheDeveloperAndOpensTheirPages() {
		MainActivity menu = Screens.openMenu();
		ListView list = openMoreApps(menu);
		ListAdapter adapter = list.getAdapter();
		// 22 entries: 21 apps and the developer entry at index 21.
		assertEquals(22, adapter.getCount());
		assertEquals("XRay Body Scanner Simulator", ((AppInfo) adapter.getItem(0)).title);
		assertEquals(menu.getString(R.string.moreApps_j4fapps_title), ((AppInfo) adapter.getItem(21)).title);
		assertEquals("market://details?id=com.just4fun.xrayscanner", tap(menu, list, 0));
		// The developer name is URL-encoded, so a space becomes %20.
		assertEquals("market://search?q=pub:Example%20Studio", tap(menu, list, 21));

		// Installing the alternative package drops the first app from the list, 22 entries
		// becoming 21, though its store link uses another id.
		Screens.install("com.sam.xrayscanner");
		// The list is rebuilt when the screen is left with back and opened again.
		menu.onBackPressed();
		list = openMoreApps(menu);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Ants on screen funny joke", ((AppInfo) list.getAdapter().getItem(0)).title);
	}

	@Test
	public void theStoresWebPageOpensWhereNoAppTakesTheStoreLink() {
		MainActivity menu = Screens.openMenu();
		ListView list = openMoreApps(menu);
		String webPage = "https://play.google.com/store/apps/details?id=com.just4fun.xrayscanner";
		// Only the web page resolves, so the market: link fails and the tap must open the web
		// page.
		onlyTheBrowserTakes(webPage);
		assertEquals(webPage, tap(menu, list, 0));
	}

	@Test
	public void shareFacebookAndTwitterOpenTheirPages() {
		MainActivity menu = Screens.openMenu();
		Screens.press(menu, R.string.share);
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// Only the start of the shared text is checked against share_txt.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(menu.getString(R.string.share_txt)));

		Screens.press(menu, R.string.facebook);
		assertEquals(menu.getString(R.string.facebook_www), shadowOf(menu).getNextStartedActivity().getDataString());
		Screens.install("com.facebook.katana");
		Screens.press(menu, R.string.facebook);
		assertEquals("fb://page/" + menu.getString(R.string.facebook_pageID), shadowOf(menu).getNextStartedActivity().getDataString());
		onlyTheBrowserTakes(menu.getString(R.string.facebook_www));
		Screens.press(menu, R.string.facebook);
		assertEquals("the web page where the app takes no page link", menu.getString(R.string.facebook_www),
				shadowOf(menu).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		Screens.press(menu, R.string.twitter);
		Intent twitter = shadowOf(menu).getNextStartedActivity();
		assertEquals(menu.getString(R.string.twitter_www), twitter.getDataString());
		// Without the Twitter app the intent names no package; once it is installed, it is pinned
		// to that app.
		assertEquals(null, twitter.getPackage());
		Screens.install("com.twitter.android");
		Screens.press(menu, R.string.twitter);
		assertEquals("com.twitter.android", shadowOf(menu).getNextStartedActivity().getPackage());
	}
}
