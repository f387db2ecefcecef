package com.galtetro.dersi.takip.et;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.galtetro.dersi.takip.et.activity.AyarlarActivity;
import com.galtetro.dersi.takip.et.fragment.AyarlarFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Test helper: writes a week into TimePrefs under the keys the setup screens store, and reads
 * back what the app scheduled and posted.
 */
public class Okul {

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences time() {
        return ctx().getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences ayarlar() {
        return ctx().getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences kullanici() {
        return PreferenceManager.getDefaultSharedPreferences(ctx());
    }

    /** Minutes since midnight, now. */
    public static int simdi() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Today, Monday 0 to Sunday 6. */
    public static int bugun() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * n lessons of ders minutes with teneffus-minute breaks from basla minutes past midnight on
     * every day; school only on the given days (Monday 0), or on all when none is given.
     */
    public static void kur(int n, int ders, int teneffus, int basla, int... gunler) {
        SharedPreferences.Editor e = time().edit();
        for (int i = 0; i < 7; i++) {
            boolean okul = gunler.length == 0;
            for (int g : gunler) okul |= g == i;
            e.putInt("DERS_SAYISI_" + i, n).putInt("DERS_SURESI_" + i, ders)
                    .putInt("val_HOUR_" + i, basla / 60).putInt("val_MINUTE_" + i, basla % 60)
                    .putBoolean("OKUL_VAR_MI_TOGGLE" + i, okul);
            for (int k = 1; k < 15; k++) e.putInt("TENEFFUS_SURESI" + k + "_" + i, teneffus);
        }
        e.putBoolean("ILK_ACILIS_mod", true).putBoolean("ILK_ACILIS_ayarlama", true)
                .putBoolean("ILK_ACILIS_ders_prog", true).putBoolean("ILK_ACILIS_sayma", true).commit();
    }

    public static AyarlarFragment ayarlarAc() {
        AyarlarActivity a = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
        return (AyarlarFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap on a setting: a toggle flips first, then the screen handles the click. */
    public static void tikla(AyarlarFragment f, String anahtar) {
        f.findPreference(anahtar).performClick(f.getPreferenceScreen());
        idleMainLooper();
    }

    /** Turns a picker to v as a user's scroll does: the value changes and the listener hears it. */
    public static void cevir(NumberPicker np, int v) {
        int eski = np.getValue();
        np.setValue(v);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, eski, v);
    }

    /** The first view of just the given class under v, depth first. */
    public static <T extends View> T bul(View v, Class<T> tip) {
        if (v.getClass() == tip) return tip.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = bul(((ViewGroup) v).getChildAt(i), tip);
                if (t != null) return t;
            }
        return null;
    }

    /** Runs what ends in System.exit, with the exit stopped, as the restart jobs do. */
    public static void cikisDurdurulur(Runnable r) {
        SecurityManager eski = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            throw new AssertionError("no exit");
        } catch (SecurityException durdu) {
            // the app asked to exit here
        } finally {
            System.setSecurityManager(eski);
        }
    }

    public static ShadowAlarmManager alarmlar() {
        return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE));
    }

    public static void alarmlariSil() {
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : alarmlar().getScheduledAlarms()) am.cancel(a.operation);
    }

    public static Notification bildirim(int id) {
        return shadowOf((NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    public static String baslik(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }
}
