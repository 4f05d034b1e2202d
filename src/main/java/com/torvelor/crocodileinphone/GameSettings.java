/*
 * Stores game and promotion settings as key/value pairs in one private SharedPreferences file,
 * through static getter and setter pairs that each look the file up by the same name. Every setter
 * writes with commit(), which blocks the calling thread until the value is saved. Every getter
 * returns a fixed default when its key has never been stored. Two stored values act as markers: a
 * rotation time of Long.MIN_VALUE means no time is stored yet, and the first-run flag is stored
 * inverted.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSettings {

	public final static void setDelay(final Context context, final int delay) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putInt("crocodileinphone.delay", delay);
		// commit() writes before returning, and its boolean result is ignored, so a failed write
		// goes unreported; every setter below follows the same pattern.
		sp.commit();
	}
	
	public final static int getDelay(final Context context) {
		// Returns 0 until setDelay has stored a value.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt("crocodileinphone.delay", 0); 
	}

	public final static void setCustomDelay(final Context context, final int customDelay) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putInt("crocodileinphone.delay.custom", customDelay);
		sp.commit();
	}
	
	public final static int getCustomDelay(final Context context) {
		// Kept under its own key, apart from the plain delay, and reads as 15 until setCustomDelay
		// stores a value.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt("crocodileinphone.delay.custom", 15); 
	}

	/**
	 * Only ever writes true, and no method here clears the rated flag again.
	 */
	public final static void setRated(final Context context) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.rated", true);
		sp.commit();
	}
	
	public final static boolean isRated(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.rated", false); 
	}	
	
	public final static void setRatedTime(final Context context) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		// Wall-clock milliseconds since the epoch, so comparisons against this value shift if the
		// device clock is changed.
		sp.putLong("crocodileinphone.rated.time", System.currentTimeMillis());
		sp.commit();
	}
	
	public final static long getRatedTime(final Context context) {
		// A result of 0 means setRatedTime has never run.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getLong("crocodileinphone.rated.time", 0); 
	}	

	public final static void setTransparentIcon(final Context context, final boolean transparentIcon) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.transparent.icon", transparentIcon);
		sp.commit();
	}
		
	public final static boolean isTransparentIcon(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.transparent.icon", false); 
	}	

	public final static void setPathRandom(final Context context, final boolean pathRandom) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.path.random", pathRandom);
		sp.commit();
	}
		
	public final static boolean isPathRandom(final Context context) {
		// Random path is on unless it has been explicitly stored as false.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.path.random", true); 
	}	

	public final static void setSound(final Context context, final boolean sound) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.sound", sound);
		sp.commit();
	}
		
	public final static boolean isSound(final Context context) {
		// Sound defaults to on, as vibration does below.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.sound", true); 
	}	

	public final static void markAppsRunAtLeastOnce(final Context context) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		// This key has a different prefix from every other key in this file, and
		// hasAppsRunAtLeastOnce reads the same key; renaming it here alone would make devices that
		// already stored the flag read false.
		sp.putBoolean("antsonscreen.runs.at.least.once", true);
		sp.commit();
	}

	public final static boolean hasAppsRunAtLeastOnce(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("antsonscreen.runs.at.least.once", false);
	}	
	
	public final static void setPressedStart(final Context context, final boolean pressed) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.pressed_start", pressed);
		sp.commit();
	}
	
	public final static boolean isPressedStart(final Context context) {
		// Reads false until setPressedStart stores true.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.pressed_start", false);
	}
	
	// Stores the next counter value (wrapping to 0) and returns the previous one
	public final static int advanceTipCounter(final Context context, final int count) {

		final SharedPreferences preferences = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE);

		// Worked example with count = 3: stored 0 becomes 1 and returns 0, 1 becomes 2 and
		// returns 1, 2 wraps to 0 and returns 2.
		int counter = preferences.getInt("crocodileinphone.tip.counter", 0);
		final int previous = counter;
		counter++;
		// When count is 1 or less, the stored value is always reset to 0.
		if (counter>count-1)
			counter = 0;
		
		// The wrapped value is committed before the previous one is returned, so the sequence
		// continues after the app restarts.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("crocodileinphone.tip.counter", counter);
		editor.commit();

		return previous;
		
	}
	
	public final static int getSize(final Context context, final int pos) {
		// Any pos other than 0 maps to the second slot: pos 0 reads size1 with a default of 30,
		// while pos 1 or pos 7 both read size2 with a default of 25.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt(pos==0?"crocodileinphone.size1":"crocodileinphone.size2", pos==0?30:25);
	}
	
	public final static void setSize(final Context context, final int value, final int pos) {
		SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		// Uses the same pos mapping as getSize, so a value written with pos 3 is read back by
		// getSize with pos 1.
		sp.putInt(pos==0?"crocodileinphone.size1":"crocodileinphone.size2", value);
		sp.commit();
	}
	
	public final static long getOtherGamesRotationTime(final Context context) {
		// The Long.MIN_VALUE default is the no-time-stored marker that AppCatalog.showRotatingApps
		// tests for before it stores the current time.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getLong("crocodileinphone.othergamesrotationtime", Long.MIN_VALUE); 
	}	
	
	public final static void resetOtherGamesRotationTime(final Context context) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		// Stores the current time instead of removing the key, so the two-minute rotation timer
		// restarts from this call.
		sp.putLong("crocodileinphone.othergamesrotationtime", System.currentTimeMillis());
		sp.commit();
	}	
	
	public final static int getOtherGamesRotationIndex(final Context context) {
		// Rotation starts at index 0 until an index has been stored.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt("crocodileinphone.othergamesrotationindex", 0); 
	}	
	
	public final static void setOtherGamesRotationIndex(final Context context, final int index) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putInt("crocodileinphone.othergamesrotationindex", index);
		sp.commit();
	}
	
	public final static void markFirstTimeAppRunDone(final Context context) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		// The flag is stored inverted: marking the first run done writes false, and
		// isFirstTimeAppRun reads true while nothing is stored.
		sp.putBoolean("crocodileinphone.firstTimeAppRun", false);
		sp.commit();
	}
	
	public final static boolean isFirstTimeAppRun(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.firstTimeAppRun", true);
	}
	
	public final static void setView(final Context context, final int view) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putInt("crocodileinphone.view", view);
		sp.commit();
	}
	
	public final static int getView(final Context context) {
		// Returns 0 until setView has stored a value; getEdge below follows the same default.
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt("crocodileinphone.view", 0);
	}

	public final static void setVibration(final Context context, final boolean vibration) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putBoolean("crocodileinphone.vibration", vibration);
		sp.commit();
	}
		
	public final static boolean isVibration(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getBoolean("crocodileinphone.vibration", true); 
	}	
	
	public final static void setEdge(final Context context, final int edge) {
		final SharedPreferences.Editor sp = context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).edit();
		sp.putInt("crocodileinphone.edge", edge);
		sp.commit();
	}
	
	public final static int getEdge(final Context context) {
		return context.getSharedPreferences("crocodileinphone.shared.name", Context.MODE_PRIVATE).getInt("crocodileinphone.edge", 0);
	}
	
}
