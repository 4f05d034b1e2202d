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
		
		// Each widget gets the same click action opening LoadingActivity. Request code 0 and the
		// same intent make them all share one PendingIntent.
		for (int i = 0; i < appWidgetIds.length; i++) {
			
			Intent i2 = new Intent(context, LoadingActivity.class);
			
			PendingIntent p = PendingIntent.getActivity(context, 0, i2, 0);
			
			RemoteViews l = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			l.setOnClickPendingIntent(R.id.iv_widget, p);
			
			appWidgetManager.updateAppWidget(appWidgetIds[i], l);
		}
	}  
}
