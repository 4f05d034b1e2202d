/*
 * Checks the home-screen parts: the widget receiver, whose every widget tap opens LoadingActivity,
 * and CrocodileWallpaperService's registration and bitmap sizing. The wallpaper engine is driven
 * by hand through surface-change, visibility and surface-destroyed calls. After each step its
 * wallpaperBitmap field is read by reflection to see that the bitmap matches the current surface
 * size.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachWidgetShowsTheAppwidgetLayoutWhoseTapOpensLoading() {
		// The first receiver registered for APPWIDGET_UPDATE must be a WidgetProvider.
		assertEquals(WidgetProvider.class, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)).get(0).getClass());
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// Two widgets with the appwidget layout are made, so the tap check runs for more than one
		// widget id.
		int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.appwidget, 2);
		for (int id : ids) {
			View widget = widgets.getViewFor(id);
			widget.findViewById(R.id.iv_widget).performClick();
			// Each click must start LoadingActivity, read from the application's record of started
			// activities.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void theWallpaperIsDecodedAtTheSurfacesSize() {
		// decodeScaledBitmap must return exactly the asked 33 x 1000 size.
		Bitmap wall = CrocodileWallpaperService.decodeScaledBitmap(context.getResources(), R.drawable.wall, 33, 1000);
		assertEquals(33, wall.getWidth());
		assertEquals(1000, wall.getHeight());

		ResolveInfo registered = context.getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0).get(0);
		assertEquals(CrocodileWallpaperService.class.getName(), registered.serviceInfo.name);
		// The manifest must guard the wallpaper service with BIND_WALLPAPER.
		assertEquals("android.permission.BIND_WALLPAPER", registered.serviceInfo.permission);
		WallpaperService.Engine engine = Robolectric.buildService(CrocodileWallpaperService.class).create().get().onCreateEngine();
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		// The bitmap is looked at once the engine is visible at a 480 x 800 surface, and must
		// match that size.
		engine.onVisibilityChanged(true);
		Bitmap shown = ReflectionHelpers.getField(engine, "wallpaperBitmap");
		assertNotNull(shown);
		assertEquals(480, shown.getWidth());
		assertEquals(800, shown.getHeight());

		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// After the surface is destroyed, a change back to the same 480 x 800 size must bring a
		// bitmap again.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		assertNotNull("shown again at the same size", ReflectionHelpers.getField(engine, "wallpaperBitmap"));
		// A new height of 1000 must give a bitmap 1000 high, and swapping to 1000 x 480 a bitmap
		// 1000 wide.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 1000);
		assertEquals(1000, ((Bitmap) ReflectionHelpers.getField(engine, "wallpaperBitmap")).getHeight());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1000, 480);
		assertEquals("rotated", 1000, ((Bitmap) ReflectionHelpers.getField(engine, "wallpaperBitmap")).getWidth());
	}
}
