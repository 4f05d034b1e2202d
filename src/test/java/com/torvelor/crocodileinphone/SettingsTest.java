/*
 * Checks the settings screen: each control stores its value and a new menu shows it again, the
 * sizes being kept per crocodile. The crocodile-view spinner swaps the edge chooser for the
 * random-side checkbox, loads that crocodile's size into the zoom bar and resizes the preview. The
 * vibration checkbox is hidden where the device has no vibrator.
 */
package com.torvelor.crocodileinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static MainActivity openSettings() {
		MainActivity menu = Screens.openMenu();
		Screens.press(menu, R.string.settings);
		assertEquals("settings", Screens.screen(menu));
		return menu;
	}

	private static boolean checked(MainActivity menu, int id) {
		return ((CheckBox) menu.findViewById(id)).isChecked();
	}

	@Test
	public void eachSettingIsStoredAndShownOnTheNextVisit() {
		MainActivity menu = openSettings();
		((RadioGroup) menu.findViewById(R.id.rg_group)).check(R.id.rg_custom);
		// Each checkbox is clicked once, flipping it from its default: the not-icon box ends
		// checked and the other three unchecked.
		menu.findViewById(R.id.checkbox_noticon).performClick();
		menu.findViewById(R.id.checkbox_randomside).performClick();
		menu.findViewById(R.id.checkbox_sound).performClick();
		menu.findViewById(R.id.checkbox_vibration).performClick();
		((Spinner) menu.findViewById(R.id.crocodile_view)).setSelection(1);
		// The spinner's selection is handled on the main looper, so it is idled before the next
		// control.
		Screens.idle();
		SeekBar zoom = (SeekBar) menu.findViewById(R.id.sb_animalZoom);
		zoom.setProgress(70);
		// onStopTrackingTouch is called by hand after setProgress, as at the end of a drag.
		shadowOf(zoom).getOnSeekBarChangeListener().onStopTrackingTouch(zoom);
		((Spinner) menu.findViewById(R.id.crocodile_edge)).setSelection(2);
		Screens.idle();

		MainActivity next = openSettings();
		assertEquals(R.id.rg_custom, ((RadioGroup) next.findViewById(R.id.rg_group)).getCheckedRadioButtonId());
		assertTrue(checked(next, R.id.checkbox_noticon));
		assertFalse(checked(next, R.id.checkbox_randomside));
		assertFalse(checked(next, R.id.checkbox_sound));
		assertFalse(checked(next, R.id.checkbox_vibration));
		assertEquals(1, ((Spinner) next.findViewById(R.id.crocodile_view)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) next.findViewById(R.id.crocodile_edge)).getSelectedItemPosition());
		assertEquals(70, ((SeekBar) next.findViewById(R.id.sb_animalZoom)).getProgress());
		// Size 70 is stored for crocodile 1 only; crocodile 0 keeps 30.
		assertEquals("crocodile 2 keeps its own size", 70, GameSettings.getSize(next, 1));
		assertEquals(30, GameSettings.getSize(next, 0));
	}

	@Test
	public void crocodileViewSwapsEdgeChooserAndRandomSideAndResizesThePreview() {
		MainActivity menu = openSettings();
		View edge = menu.findViewById(R.id.view_crocodileEdge);
		View randomSide = menu.findViewById(R.id.checkbox_randomside);
		AnimalZoomPreview preview = (AnimalZoomPreview) menu.findViewById(R.id.iv_zoomPreview);
		// With the default view the edge chooser is gone and random side is shown.
		assertEquals(View.GONE, edge.getVisibility());
		assertEquals(View.VISIBLE, randomSide.getVisibility());
		int firstHeight = preview.getHeight();
		assertTrue(firstHeight > 0);

		((Spinner) menu.findViewById(R.id.crocodile_view)).setSelection(1);
		Screens.idle();
		assertEquals(View.VISIBLE, edge.getVisibility());
		assertEquals(View.GONE, randomSide.getVisibility());
		// Choosing view 1 loads 25 into the zoom bar and changes the preview's height.
		assertEquals(25, ((SeekBar) menu.findViewById(R.id.sb_animalZoom)).getProgress());
		assertNotEquals(firstHeight, preview.getHeight());
	}

	@Test
	public void vibrationIsHiddenWithoutAVibrator() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// With no vibrator reported, the settings screen must hide the vibration checkbox.
		shadowOf(vibrator).setHasVibrator(false);
		MainActivity menu = openSettings();
		assertEquals(View.GONE, menu.findViewById(R.id.checkbox_vibration).getVisibility());
	}
}
