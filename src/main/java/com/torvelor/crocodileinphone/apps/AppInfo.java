package com.torvelor.crocodileinphone.apps;

/**
 * Plain data holder. The last entry built by AppCatalog has null for both package fields.
 */
public class AppInfo {

	public String	packageName;
	public String 	altPackageName;
	public int 		drawableId;
	public String	title;
	public String 	description;
	
	public AppInfo(final int dwb, final String ttl, final String desc, final String pkg, final String altpkg) {
		packageName = pkg;
		altPackageName = altpkg;
		drawableId = dwb;
		this.title = ttl;
		description = desc;
	}
		
}
