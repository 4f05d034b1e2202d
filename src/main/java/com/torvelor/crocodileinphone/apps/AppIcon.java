/*
 * Holds one catalog entry: its index selects the drawable apps_<index>, and AppCatalog sets its
 * installed flag and the view id that shows it.
 */
package com.torvelor.crocodileinphone.apps;

import android.content.Context;

public class AppIcon {
	int index;
	int position;
	boolean installed;
	public int getIconId(Context context) {
		return context.getResources().getIdentifier("apps_"+index, "drawable", context.getPackageName() );
	}
	public AppIcon(int index) {
		super();
		this.index = index;
	}

}
