/*
 * Logs messages at info level under one fixed tag, but only while the static enabled flag is true.
 */
package com.torvelor.crocodileinphone;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = false;
	public final static void log(final String msg) {
		if (enabled==true)
			Log.i("Crocodile", msg);
	}
	
}
