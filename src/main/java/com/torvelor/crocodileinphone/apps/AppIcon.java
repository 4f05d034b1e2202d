package com.torvelor.crocodileinphone.apps;

import android.content.Context;

public class AppIcon {
	int index;
	int position;
	boolean installed;
	/**
	 * Finds the drawable named apps_<index>. getIdentifier returns 0 when no such resource exists.
	 */
	public int getIconId(Context context) {
		final int iconId = context.getResources().getIdentifier("apps_"+index, "drawable", context.getPackageName() );
		return iconId;
	}
	public AppIcon(int index) {
		super();
		this.index = index;
	}

}
