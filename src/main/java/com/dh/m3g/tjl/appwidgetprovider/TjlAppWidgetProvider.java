/*
 * Home-screen widget provider that shows a text and a progress bar, and opens WelcomeMainActivity
 * when tapped. Per the Android widget lifecycle, adding the first instance starts a widget service
 * through KDApplication and removing the last one stops it. Each onUpdate redraws every widget id
 * with six zeros as placeholder text and an empty bar with a maximum of 60. Other code can call
 * the static five-argument updateAppWidget to push new text and progress to a given widget id.
 */
package com.dh.m3g.tjl.appwidgetprovider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.WelcomeMainActivity;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

public class TjlAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.i("onReceive");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.i("onUpdate");
		// Each id in the update batch is redrawn with the default values.
		final int M = appWidgetIds.length;
		for (int i = 0; i < M; i++) {
			final int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i("onDeleted");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.i("onEnabled");
		KDApplication.getInstance().startAppWidgetService();
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.i("onDisabled");
		KDApplication.getInstance().stopAppWidgetService();
	}

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		// Defaults: six zeros as text, a progress maximum of 60 and progress 0, so the bar starts
		// empty.
		updateAppWidget(context, appWidgetManager, appWidgetId, "000000", 60, 0);
	}

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, String text,
			int pdProgressMax, int pdProgress) {

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_code_layout);

		views.setTextViewText(R.id.appwidget_tjl_code_tv, text);
		// A stored color of 0 counts as no setting and falls back to the white resource.
		int color = AppConfig.getInstance(context).getInt("notification_color");
		views.setTextColor(
				R.id.appwidget_tjl_code_tv,
				color == 0 ? context.getResources().getColor(
						com.dh.paysdk.R.color.white) : color);
		views.setProgressBar(R.id.appwidget_tjl_code_pd, pdProgressMax,
				pdProgress, false);
		Intent open = new Intent(context, WelcomeMainActivity.class);
		// The fixed request code with FLAG_UPDATE_CURRENT makes every widget share one
		// PendingIntent, refreshed on each call rather than duplicated.
		PendingIntent pi = PendingIntent.getActivity(context, 112311, open,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.appwidget_tjl_code_layout, pi);
		// Replaces the widget's whole RemoteViews, so every view state must be set above on each
		// call.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
