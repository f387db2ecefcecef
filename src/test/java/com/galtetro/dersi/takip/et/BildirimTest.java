/*
 * Robolectric tests for the notifications, alarms and home-screen widget that the app drives from
 * the stored timetable. Each test first writes a week with Okul.kur. It then triggers the app
 * through the settings screen, a receiver, a service or the widget provider. Finally it reads back
 * the scheduled alarms and posted notifications through the shadow AlarmManager and
 * NotificationManager. Alarms are told apart by the PendingIntent request code: in these tests 5
 * carries bell texts and 7 carries reminder texts.
 */
package com.galtetro.dersi.takip.et;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.activity.WidgetAlertActivity;
import com.galtetro.dersi.takip.et.fragment.AyarlarFragment;
import com.galtetro.dersi.takip.et.receiver.AlarmManagerBroadcastReceiver;
import com.galtetro.dersi.takip.et.receiver.AlarmReceiver;
import com.galtetro.dersi.takip.et.widget.AppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import static com.galtetro.dersi.takip.et.Okul.alarmlar;
import static com.galtetro.dersi.takip.et.Okul.ayarlarAc;
import static com.galtetro.dersi.takip.et.Okul.tikla;
import static com.galtetro.dersi.takip.et.Okul.alarmlariSil;
import static com.galtetro.dersi.takip.et.Okul.baslik;
import static com.galtetro.dersi.takip.et.Okul.bildirim;
import static com.galtetro.dersi.takip.et.Okul.ctx;
import static com.galtetro.dersi.takip.et.Okul.kullanici;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.simdi;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BildirimTest.WidgetEvSahibi.class)
public class BildirimTest {

    /** The home screen's part that Robolectric lacks: a provider-wide update reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetEvSahibi extends ShadowAppWidgetManager {
        /**
         * Forwards to the id-array overload with every widget id bound to the provider. This way
         * getViewFor(id) in the widget tests returns views built from the app's provider-wide
         * update.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Searches the scheduled alarms in order and returns the first whose PendingIntent has this
     * request code. It returns null when none matches, so callers that dereference the result fail
     * with a NullPointerException if nothing was scheduled under that code.
     */
    static ScheduledAlarm alarm(int req) {
        for (ScheduledAlarm a : alarmlar().getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == req) return a;
        return null;
    }

    /** The title of the notification the alarm with this request code carries. */
    static String tasinan(int req) {
        // The alarm's saved intent carries the Notification to post as the parcelable extra
        // "notification". Reading it checks the text fixed at scheduling time without firing the
        // alarm.
        Notification n = shadowOf(alarm(req).operation).getSavedIntent().getParcelableExtra("notification");
        return baslik(n);
    }

    static void ates(ScheduledAlarm a) {
        // Firing only delivers the PendingIntent. Idling the main looper lets the receivers, and
        // anything they post, run before the test asserts.
        alarmlar().fireAlarm(a);
        idleMainLooper();
    }

    static ShadowAppWidgetManager widgetler() {
        return shadowOf(AppWidgetManager.getInstance(ctx()));
    }

    @Test
    public void zilAlarmiCalarBildirirVeSonrakiniKurar() {
        // Lessons start ten minutes from now, so today's first bell is still ahead and the bell
        // alarm must trigger at exactly that minute.
        int basla = simdi() + 10;
        kur(2, 40, 10, basla);
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefAninda");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm(5).triggerAtTime);
        // The trigger time is compared as minutes past midnight in the default zone. OgleSaati
        // sets that zone so that now is around midday, which keeps basla within today.
        assertEquals(basla, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        ates(alarm(5));
        assertEquals("Free time ended", baslik(bildirim(5)));
        assertEquals("School started", bildirim(5).extras.getString(Notification.EXTRA_TEXT));
        // After firing, the next scheduled alarm again has request code 5, so the receiver has set
        // the following bell.
        assertEquals(5, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
        // A second tap turns the setting off, and it must cancel the alarm, leaving none
        // scheduled.
        tikla(f, "prefAninda");
        assertNull(alarmlar().peekNextScheduledAlarm());
    }

    @Test
    public void kaliciBildirimWidgetsizAcilipKapanir() {
        kur(2, 40, 10, simdi() + 10);
        AyarlarFragment f = ayarlarAc();
        // With no widget placed, the persistent setting alone makes a fired alarm post
        // notification 0 with the ongoing flag. Turning the setting off removes that notification
        // and leaves no alarm.
        tikla(f, "prefKaliciBildirim");
        ates(alarmlar().peekNextScheduledAlarm());
        assertTrue((bildirim(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        tikla(f, "prefKaliciBildirim");
        assertNull(bildirim(0));
        assertNull(alarmlar().peekNextScheduledAlarm());
    }

    @Test
    public void zilVeHatirlatmaMetinleri() {
        // The start is moved relative to now to choose which bell comes next, using 40-minute
        // lessons and 10-minute breaks. At s-5, now is 5 minutes into lesson 1. At s-42, now is in
        // break 1 (40 to 50 minutes in). At s-55 with two lessons, now is in the last lesson (50
        // to 90), so its end ends school.
        int s = simdi();
        kur(3, 40, 10, s - 5);
        new AlarmSet(ctx(), 5).AlarmKur();
        assertEquals("The lesson ended", tasinan(5));
        kur(3, 40, 10, s - 42);
        new AlarmSet(ctx(), 5).AlarmKur();
        assertEquals("The break ended", tasinan(5));
        kur(2, 40, 10, s - 55);
        new AlarmSet(ctx(), 5).AlarmKur();
        assertEquals("School ended", tasinan(5));
        // This constructor takes a lead in seconds and a request code. 150 s is worded as minutes
        // plus seconds, and 45 s, being under a minute, as seconds only.
        new AlarmSet(ctx(), 150, 7).AlarmKur();
        assertEquals("2 min  30 s left", tasinan(7));
        new AlarmSet(ctx(), 45, 7).AlarmKur();
        assertEquals("45 s left", tasinan(7));

        // The per-second receiver words its own: the lead-up goes after what it leads to.
        AlarmManagerBroadcastReceiver r = new AlarmManagerBroadcastReceiver();
        r.onReceive(ctx(), new Intent());
        FullHesap full = new FullHesap(ctx());
        // The FullHesap was built while the last lesson runs, so its next event is the end of
        // school. A 120 s lead posts notification 2 with the lead as its title, and a lead of 0
        // posts the bell text on notification 1.
        r.REMIND(ctx(), 120, full, 2, false, false, false);
        assertEquals("2 min  left", baslik(bildirim(2)));
        assertEquals("Until school ends -> 2 min  left", bildirim(2).extras.getString(Notification.EXTRA_TEXT));
        r.REMIND(ctx(), 0, full, 1, false, false, false);
        assertEquals("School ended", baslik(bildirim(1)));
    }

    @Test
    public void kaliciBildirimSimgesiKalanSureyeGore() {
        kullanici().edit().putBoolean("prefKaliciBildirim", true).commit();
        String[] beklenen = {"icon_sn", "icon_dk", "icon_sa"};
        int[] ileri = {1, 10, 90};
        for (int i = 0; i < 3; i++) {
            kur(2, 40, 10, simdi() + ileri[i]);
            new AlarmManagerBroadcastReceiver().onReceive(ctx(), new Intent());
            Notification n = bildirim(0);
            assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertTrue(ctx().getResources().getResourceEntryName(n.getSmallIcon().getResId()).startsWith(beklenen[i]));
        }
        // With the icon option off, the ongoing notification gets icon_empty whatever time
        // remains.
        kullanici().edit().putBoolean("prefKaliciBildirimIcon", false).commit();
        new AlarmManagerBroadcastReceiver().onReceive(ctx(), new Intent());
        assertEquals(R.drawable.icon_empty, bildirim(0).getSmallIcon().getResId());
    }

    @Test
    public void widgetYerlesinceSayarKaldirilincaDurur() {
        // Starting 5 minutes ago puts now in lesson 1 of 3, so the widget counts toward the break
        // with about 35 minutes left. That count is shown as 34:xx or 35:00, which matches the
        // pattern below.
        kur(3, 40, 10, simdi() - 5);
        // Placing the first widget enables the provider.
        int id = widgetler().createWidget(AppWidget.class, R.layout.widget);
        assertTrue(time().getBoolean("WIDGET_AKTIF", false));
        // Enabling the provider also starts WidgetAlertActivity, which shows up as the next
        // started activity.
        assertEquals(WidgetAlertActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ates(alarmlar().peekNextScheduledAlarm());
        View w = widgetler().getViewFor(id);
        assertEquals("Until the break", ((TextView) w.findViewById(R.id.tvUP)).getText().toString());
        assertTrue(((TextView) w.findViewById(R.id.textView)).getText().toString().matches("3\\d:\\d\\d"));
        // The widget is refreshed by a repeating alarm with a 1000 ms interval.
        assertEquals(1000, alarmlar().peekNextScheduledAlarm().interval);

        // This is the broadcast the system sends when the last widget is removed. It must clear
        // WIDGET_AKTIF and cancel the repeating alarm.
        new AppWidget().onReceive(ctx(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(time().getBoolean("WIDGET_AKTIF", true));
        assertNull(alarmlar().peekNextScheduledAlarm());
    }

    @Test
    public void widgetRenkleriUygulanirVeKalir() {
        kur(3, 40, 10, simdi() - 5);
        int id = widgetler().createWidget(AppWidget.class, R.layout.widget);
        // Alarms set while placing the widget are cleared, so the asserts after the activity stops
        // see only what the activity scheduled.
        alarmlariSil();
        ActivityController<WidgetAlertActivity> c = Robolectric.buildActivity(WidgetAlertActivity.class).setup();
        ViewGroup kok = (ViewGroup) c.get().findViewById(android.R.id.content);
        // Picking Black and then OK saves opaque black under WIDGET_COLOR_1 in AyarlarPrefs and
        // finishes the activity. After OK, stopping the activity schedules no alarm.
        dugme(kok, "Black").performClick();
        dugme(kok, "OK").performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop();
        assertNull(alarmlar().peekNextScheduledAlarm());
        assertEquals(0xFF000000, Okul.ayarlar().getInt("WIDGET_COLOR_1", 0));
        // A receiver pass redraws the widget with the saved black background and white heading
        // text.
        new AlarmManagerBroadcastReceiver().onReceive(ctx(), new Intent());
        View w = widgetler().getViewFor(id);
        assertEquals(0xFF000000, ((ColorDrawable) w.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) w.findViewById(R.id.tvUP)).getCurrentTextColor());

        c = Robolectric.buildActivity(WidgetAlertActivity.class).setup();
        // Reopening the activity shows the saved colour as the preview background.
        assertEquals(0xFF000000, ((ColorDrawable) c.get().findViewById(R.id.bg).getBackground()).getColor());
        c.pause().stop();
        // Left without OK: the per-second alarm starts again.
        assertEquals(1, alarmlar().getScheduledAlarms().size());
    }

    /**
     * Searches depth first for a Button whose text equals yazi, and returns null when none
     * matches. A matching subtree is searched twice: once to test it and once to return the
     * result.
     */
    static Button dugme(ViewGroup v, String yazi) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof Button && ((Button) c).getText().toString().equals(yazi)) return (Button) c;
            if (c instanceof ViewGroup && dugme((ViewGroup) c, yazi) != null) return dugme((ViewGroup) c, yazi);
        }
        return null;
    }

    @Test
    public void acilistaVeServistenAlarmlar() {
        kur(3, 40, 10, simdi() + 10);
        // Both alert settings are on and the reminder lead is 120 s, so one boot broadcast must
        // schedule both the bell alarm (5) and the two-minute reminder (7).
        kullanici().edit().putBoolean("prefAninda", true).putBoolean("prefHatirlatma", true).commit();
        time().edit().putInt("REMIND_TIME", 120).commit();
        new AlarmReceiver().onReceive(ctx(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("Free time ended", tasinan(5));
        assertEquals("2 min  left", tasinan(7));

        alarmlariSil();
        // With ReqCODE 7 and rDeger 90, the service posts the 90 s lead on notification 2 and
        // schedules request code 7 again. Given only nSay, it posts the bell text on notification
        // 1.
        Intent i = new Intent(ctx(), AlarmService.class).putExtra("nSay", 3).putExtra("totalSD", 6).putExtra("ReqCODE", 7).putExtra("rDeger", 90);
        Robolectric.buildService(AlarmService.class, i).create().startCommand(0, 1);
        assertEquals("1 min  30 s left", baslik(bildirim(2)));
        assertEquals(7, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
        Robolectric.buildService(AlarmService.class, new Intent().putExtra("nSay", 3)).create().startCommand(0, 2);
        assertEquals("The bell rang", baslik(bildirim(1)));
        // Restarted by the system with no intent, the service takes its defaults.
        alarmlariSil();
        Robolectric.buildService(AlarmService.class, null).create().startCommand(0, 3);
        assertEquals(5, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
    }
}
