/*
 * Promotes a fixed list of other apps by index, using switch tables to map each index to a primary
 * and an alternate package name, a title and a description. Installed state comes from AppPrefs,
 * checking the primary package first and then the alternate one, and is written into the shared
 * AppIcon objects. init must run before showRotatingApps, because that method reads imageViewIds
 * and prefs. getAppInfos lists every app that is not installed, plus one final fixed entry.
 * showRotatingApps moves a persisted start index forward once at least two minutes have passed
 * since the stored time, then fills the given image views with apps that are not installed.
 */
package com.torvelor.crocodileinphone.apps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvelor.crocodileinphone.GameSettings;
import com.torvelor.crocodileinphone.R;

import java.util.ArrayList;

public class AppCatalog {

	/**
	 * Rebuilt on every showRotatingApps call, holding exactly the apps placed into a view.
	 */
	static ArrayList<AppIcon> visibleApps;
	/**
	 * Ids of the views that show icons, set by init; their count both caps how many icons are
	 * shown and sets the rotation step.
	 */
	static int[] imageViewIds;
	static AppPrefs prefs;
	/**
	 * Array order is the rotation order, and each index value selects both the drawable
	 * apps_<index> and the matching case in the switch tables below.
	 */
	public static final AppIcon[]  apps = {
		new AppIcon(2),		
		new AppIcon(3),		
		new AppIcon(201),		
		new AppIcon(202),		
		new AppIcon(4),		
		new AppIcon(6),		
		new AppIcon(1),		
		new AppIcon(5),		
		new AppIcon(7),		
		new AppIcon(0),		
		new AppIcon(8),		
		new AppIcon(9),		
		new AppIcon(10),		
		new AppIcon(11),		
		new AppIcon(12),		
		new AppIcon(13),		
		new AppIcon(14),	
		new AppIcon(200),
		new AppIcon(15),
		new AppIcon(16),
		new AppIcon(17),
	};


	private final static String getAppPackage(final int app) {
		switch (app) {
		case 0:	return "com.just4fun.mouseonscreen";		
		case 1:	return "com.just4fun.snakeonscreen";		
		case 2:	return "com.just4fun.xrayscanner";		
		case 3:	return "com.just4fun.antsonscreen";		
		case 4:	return "com.just4fun.spiderinphone";		
		case 5:	return "com.usefullapps.megazoomcamera";		
		case 6:	return "com.just4fun.firephonescreen";		
		case 7:	return "com.jut4fun.geckoinphone";		
		case 8:	return "com.just4fun.virtualcola";		
		case 9:	return "com.just4fun.simplevoicechanger";		
		case 10:return "com.just4fun.buginphone";	
		case 11:return "com.just4fun.lizardinphone";	
		case 12:return "com.just4fun.butterflyinphone";	
		case 13:return "com.just4fun.earthworminphone";
		case 14:return "com.just4fun.frogwalkingonscreen";
		case 15:return "com.just4fun.ladybuginphone";
		case 16:return "com.just4fun.snailinphone";
		case 17:return "com.just4fun.flyinphone";
		case 200:return "com.torvelor.bunnyinphone";
		case 201:return "com.torvelor.catwalksinphone";
		case 202:return "com.just4fun.fishinphone";
		// An unknown index yields the four-letter string "null", not a null reference; the other
		// three tables do the same.
		default: return "null";		
		}	
	}
	
	/**
	 * Checked only when the primary package is not installed, and for several indices it repeats a
	 * primary package.
	 */
	private final static String getAltPackage(final int app) {
		switch (app) {
		case 0:	return "com.sam.mouseonscreen";		
		case 1:	return "com.just4fun.snakeonscreen";		
		case 2:	return "com.sam.xrayscanner";		
		case 3:	return "com.just4fun.earthworminphone";		
		case 4:	return "com.sam.spiderinphone";		
		case 5:	return "com.sam.megazoomcamera";		
		case 6:	return "com.sam.firephonescreen";		
		case 7:	return "com.jut4fun.geckoinphone";		
		case 8:	return "com.sam.virtualcola";		
		case 9:	return "com.sam.simplevoicechanger";		
		case 10:return "com.sam.buginphone";	
		case 11:return "com.sam.lizardinphone";	
		case 12:return "com.just4fun.butterflyinphone";	
		case 13:return "com.just4fun.earthworminphone";
		case 14:return "com.just4fun.frogwalkingonscreen";
		case 15:return "com.just4fun.ladybuginphone";
		case 16:return "com.just4fun.snailinphone";
		case 17:return "com.sam.flyinphone";
		case 200:return "com.torvelor.bunnyinphone";
		case 201:return "com.torvelor.catwalksinphone";
		case 202:return "com.just4fun.fishinphone";
		default: return "null";		
		}	
	}
	
	private final static String getTitle(final int app) {
		switch (app) {
		case 0:	return "Mouse on Screen Scary Joke";		
		case 1:	return "Snake On Screen Hissing Joke";		
		case 2:	return "XRay Body Scanner Simulator";		
		case 3:	return "Ants on screen funny joke";		
		case 4:	return "Spider in phone funny joke";		
		case 5:	return "Mega Zoom Camera";		
		case 6:	return "Fire Phone Screen effect";		
		case 7:	return "Gecko in Phone scary joke";		
		case 8:	return "Virtual Cola drinking";		
		case 9:	return "Easy Voice Changer";		
		case 10:return "Bug in Phone funny joke";	
		case 11:return "Lizard in phone funny joke";	
		case 12:return "Butterfly in Phone lovely joke";	
		case 13:return "Earthworm in phone slimy joke";
		case 14:return "Frog walking on screen joke";
		case 15:return "Ladybug in Phone Funny joke";
		case 16:return "Snail in Phone best joke";
		case 17:return "Fly in phone funny joke";
		case 200:return "Bunny in Phone cute joke";
		case 201:return "Cat Walks in Phone Cute Joke";
		case 202:return "Fish in Phone Aquarium Joke";
		default: return "null";		
		}			
	}
	
	private final static String getDescription(final int app) {
		switch (app) {
		case 0:	return "Realistic effect of mouse on the screen. Scare all of your friends!";	// mouse	
		case 1:	return "A snake is crawling on the screen of your phone.";	// snake
		case 2:	return "Turn your phone into an X-ray machine simulator.";	// scanner
		case 3:	return "Very realistic Ants walks on the screen of your phone.";	// ants
		case 4:	return "Frightful spider walking on the screen of your phone!";	// spider		
		case 5:	return "Take a photo even with x50 zoom. Download to check you zoom level.";	// megazoom
		case 6:	return "Fire simulator on the screen of your phone.";	// fire
		case 7:	return "Gecko is walking on the screen of your phone.";	// gecko
		case 8:	return "Drink a virtual Cola using your mobile phone or a tablet";	// cola		
		case 9:	return "Change your voice into voice of child, alien, robot or cyborg.";	// voice changer
		case 10:return "Throw animated bugs on the screen of your mate's phone.";// bug
		case 11:return "Crawling lizard on the screen of your phone.";// lizard
		case 12:return "A butterfly is flying on the screen of your phone.";// butterfly
		case 13:return "Slithery earthworm on the screen of your phone or tablet";// earthworm
		case 14:return "A green frog walks on the screen of your phone";// frog
		case 15:return "Ladybug walking on the screen of your phone - cool effect!";// ladybug
		case 16:return "A snail is crawling on the screen of your phone.";// snail
		case 17:return "Flies walking on the screen of your phone or tablet.";// fly
		case 200:return "A bunny is hopping on the screen of your phone. Realistic animation.";// bunny
		case 201:return "Cute cat walking and meowing on the screen of your phone. Realistic animation.";// catwalks
		case 202:return "A golden fish swimming in your phone. Realistic simulation.";// fishinphone
		default: return "null";		
		}			
	}
	
	public static void init(final Context context, final int[] imageViewsIds) {
	
		imageViewIds = imageViewsIds;
		// Stores the AppPrefs instance that the click listeners built in showRotatingApps use
		// later.
		prefs = AppPrefs.getInstance(context); 
		
	}
	
	public static AppInfo[] getAppInfos(final Context context) {
		
		// Also refreshes the installed flag on every entry of apps, which the loop below reads.
		final int notInstalled = checkInstalledApps(context);
		int counter = 0;
		
		// One extra slot is reserved for the final entry. For example, with 21 apps and 3 of them
		// installed, the array holds 19 entries: slots 0 to 17 for apps and slot 18 for the final
		// entry.
		final AppInfo[] appInfos = new AppInfo[notInstalled+1];
		
		for (int i=0; i<apps.length; i++) {
			final AppIcon app = apps[i];
			if (app.installed==false) {
				appInfos[counter++] = new AppInfo(context.getResources().getIdentifier("apps_"+app.index, "drawable", context.getPackageName() ), 
						getTitle(app.index), getDescription(app.index), getAppPackage(app.index), getAltPackage(app.index)  );
				// Stops once counter passes the last index, so the loop never writes beyond the
				// array.
				if (counter>appInfos.length-1) break;
			}
		}
		
		// This final entry has null package names, so code reading the result must handle null
		// there.
		appInfos[notInstalled] = new AppInfo(R.drawable.j4f_logo, context.getResources().getString(R.string.moreApps_j4fapps_title), 
				context.getResources().getString(R.string.moreApps_j4fapps_desc), null, null);
		
		return appInfos;
		
	}
	
	private static int checkInstalledApps(final Context context) {
		int notInstalled = 0;
		for (int i=0; i<AppCatalog.apps.length; i++) {
			// Each check overwrites the flag, so an app uninstalled since the last call becomes
			// visible again.
			AppCatalog.apps[i].installed = AppPrefs.isInstalled(getAppPackage(AppCatalog.apps[i].index), context);
			if (AppCatalog.apps[i].installed==false)
				AppCatalog.apps[i].installed = AppPrefs.isInstalled(getAltPackage(AppCatalog.apps[i].index), context);
			if (AppCatalog.apps[i].installed==false) {
				notInstalled++;
			}
		}
		return notInstalled;
	}	
	
	public static void showRotatingApps(final Activity activity) {

		long time = GameSettings.getOtherGamesRotationTime(activity);
		
		// On the first call, the current time is stored and used, so no rotation happens before
		// two minutes have passed.
		if (time==Long.MIN_VALUE) {
			time = System.currentTimeMillis();
			GameSettings.resetOtherGamesRotationTime(activity);
		}
		
		int rotationIndex = GameSettings.getOtherGamesRotationIndex(activity);

		// 1000*60*2 is 120000 ms. Rotation happens at most once per call, however long ago the
		// stored time is.
		if (System.currentTimeMillis()-time>1000*60*2) { // 2 min
			// The step is one less than the number of views. For example, with 4 views and 21
			// apps, index 19 becomes 22, which is past index 20, so it resets to 0 instead of
			// wrapping around.
			rotationIndex += imageViewIds.length-1;
			if (rotationIndex>AppCatalog.apps.length-1)
				rotationIndex = 0;
			GameSettings.setOtherGamesRotationIndex(activity, rotationIndex);
			GameSettings.resetOtherGamesRotationTime(activity);
		}

		checkInstalledApps(activity);
		
		visibleApps = new ArrayList<AppIcon>();
		// All views are hidden first, so slots left unfilled below stay hidden.
		for (int iv=0; iv<imageViewIds.length; iv++) {
			final ImageView iconView = activity.findViewById(imageViewIds[iv]);
			iconView.setVisibility(View.INVISIBLE);
		}
		
		int iconsToFill = 0;
		// Runs at most apps.length times, so if many apps are installed, fewer views than
		// available get an icon.
		for (int i=0; i<apps.length; i++) {
		
			if (iconsToFill==imageViewIds.length)
				break;
			
			// Wraps the local index back to 0. Only the index stored above is persisted, not this
			// local progress.
			if (rotationIndex>apps.length-1) rotationIndex = 0;
			final AppIcon app = apps[rotationIndex];
			if (app.installed) {
				// Installed apps are skipped and take no view slot.
				rotationIndex++;
			} else {
				final ImageView iconView = activity.findViewById(imageViewIds[iconsToFill]);
				if (iconView!=null) {
					visibleApps.add(app);
					iconView.setImageResource(app.getIconId(activity));
					iconView.setVisibility(View.VISIBLE);
					iconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes both package names, so AppPrefs can open the page for either
							// one.
							prefs.openAppPage(activity, AppCatalog.getAppPackage(app.index), AppCatalog.getAltPackage(app.index));
						}
					});
					// Records which view now shows this app.
					app.position = imageViewIds[iconsToFill];
				}
				// A slot is used up even when its view is not found, so that view position stays
				// empty.
				iconsToFill++;
				rotationIndex++;
			}
		}
		
	}

	
}
