/*
 * Home-screen widget provider that keeps a "WIDGET_AKTIF" flag in the "TimePrefs" file and manages
 * a broadcast alarm to AlarmManagerBroadcastReceiver alongside the notification settings. When the
 * first instance is added, onEnabled sets the flag, schedules an immediate alarm through islem and
 * opens WidgetAlertActivity. When the last instance is removed, onDisabled clears the flag and
 * cancels that alarm unless a notification preference still needs it. onUpdate redraws every
 * instance with the bare widget layout.
 */
package com.galtetro.dersi.takip.et.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.WidgetAlertActivity;
import com.galtetro.dersi.takip.et.receiver.AlarmManagerBroadcastReceiver;

public class AppWidget extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the cleared flag is stored before the alarm decision
        // and the callback return.
        pref.edit().putBoolean("WIDGET_AKTIF", false).commit();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // keep the alarm only if some notification feature still needs it
        if (!sharedPref.getBoolean("prefAninda", false) && !sharedPref.getBoolean("prefHatirlatma", false) && !sharedPref.getBoolean("prefKaliciBildirim", false)) {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            // Intent matching ignores extras, so the same target and request code 0 as in islem
            // yield that alarm's PendingIntent, which cancel then removes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharedPreferences pref = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        pref.edit().putBoolean("WIDGET_AKTIF", true).commit();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        islem(context);
        Intent popUpIntent = new Intent(context, WidgetAlertActivity.class);
        // The context here is not an Activity, so starting one without FLAG_ACTIVITY_NEW_TASK
        // would throw.
        popUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popUpIntent.putExtra("NO_EXIT",true);
        context.startActivity(popUpIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, AppWidget.class);
        // Asks for every id of this provider instead of using appWidgetIds, so each call redraws
        // all instances.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            // Nothing is set on the views, so each instance shows only the layout's default
            // content.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);

        int minWidth = info.minWidth;
        int minHeight = info.minHeight;

        // getInt gives 0 for a missing key, so the positive-width check also covers options
        // without size entries.
        if (newOptions != null && newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0 && Build.VERSION.SDK_INT >= 16) {
            final int mw = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            final int xw = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            final int mh = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            final int xh = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }


    /**
     * Sets a one-shot RTC_WAKEUP alarm at the current time, so the receiver runs almost at once.
     * With flags 0, an existing matching PendingIntent is returned unchanged, keeping its original
     * extras, and set replaces any alarm already registered for it.
     */
    public void islem(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentd = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intentd.putExtra("FIRST", true);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intentd, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
    }
}
