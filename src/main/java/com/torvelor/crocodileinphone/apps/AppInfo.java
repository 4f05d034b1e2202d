/*
 * Holds the drawable, text and package names for one entry returned by AppCatalog.getAppInfos; the
 * final non-app entry has null package names.
 */
package com.torvelor.crocodileinphone.apps;

public class AppInfo {

	public String	packageName;
	public String 	altPackageName;
	public int 		drawableId;
	public String	title;
	public String 	description;
	
	public AppInfo(final int drawableId, final String title, final String description, final String packageName, final String altPackageName) {
		this.packageName = packageName;
		this.altPackageName = altPackageName;
		this.drawableId = drawableId;
		this.title = title;
		this.description = description;
	}
		
}
