/*
 * On each broadcast, builds an AlarmSet with 5 and calls AlarmKur when prefAninda is on. It does
 * the same with the saved REMIND_TIME and 7 when prefHatirlatma is on.
 */
package com.galtetro.dersi.takip.et.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtetro.dersi.takip.et.AlarmSet;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefAninda", false)) {
            AlarmSet AS3 = new AlarmSet(context, 5); //Anlık
            AS3.AlarmKur();
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefHatirlatma", false)) {
            SharedPreferences prefs = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
            // Read from TimePrefs with default 60, the same value the widget receiver compares the
            // seconds left against.
            int zaman = prefs.getInt("REMIND_TIME", 60);
            AlarmSet AS = new AlarmSet(context, zaman, 7);
            AS.AlarmKur();
        }
    }
}
