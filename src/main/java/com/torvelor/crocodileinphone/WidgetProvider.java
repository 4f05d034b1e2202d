/*
 * For every widget id passed in, builds a RemoteViews from the appwidget layout whose image opens
 * LoadingActivity when tapped, and pushes it to that widget.
 */
package com.torvelor.crocodileinphone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) { 
		
		for (int i = 0; i < appWidgetIds.length; i++) {
			
			Intent intent = new Intent(context, LoadingActivity.class);
			
			// The same intent and request code 0 are used for every id, so all widgets share one
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			views.setOnClickPendingIntent(R.id.iv_widget, pendingIntent);
			
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}  
}
