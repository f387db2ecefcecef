/*
 * Refreshes the home-screen widget and the app's notifications with a countdown to the next change
 * in the school day, then schedules a one-second repeating alarm back to this receiver. onReceive
 * applies the saved language, loads the day's timetable into fields through HESAP, and reads
 * localized strings. When there is school today, it builds a FullHesap from those fields, and FULL
 * copies the texts, remaining milliseconds and slot index into the widget and into COUNT_TIME and
 * currentSlotIndex. REMIND, INSTANTLY and NOTIFICATION then read those fields, so FULL must run
 * before them in the same broadcast.
 */
package com.galtetro.dersi.takip.et.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.galtetro.dersi.takip.et.FullHesap;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;
import com.galtetro.dersi.takip.et.activity.WidgetAlertActivity;
import com.galtetro.dersi.takip.et.widget.AppWidget;

import java.util.Calendar;
import java.util.Locale;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Remaining time in milliseconds, divided by 1000 for seconds. Set by FULL and read afterwards
     * by REMIND, INSTANTLY and kalanMetni.
     */
    int COUNT_TIME;
    /**
     * TimePrefs store; REMIND reads REMIND_TIME through this field, not from the default
     * preferences.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Filled by HESAP from FullHesap.getVariable indices -2 to 9 and passed back unchanged into
     * the FullHesap built in onReceive.
     */
    String[][] DERS_PROG_LISTESI;
    boolean OGRETMEN_MODU, okulVarB, okulVarY;
    int[][] SAAT_DAKIKAarr;
    /**
     * currentSlotIndex is set by FULL from getVariable(-3); REMIND reads 0 as the time before
     * school, SAAT_DAKIKA.length-1 as the time after it, and other even and odd values as breaks
     * and lessons.
     */
    int DERS_SAYISI, currentTarih, DERS_SURESI, GECIKME_SURESI, currentSlotIndex;
    int[] TENEFFUS_SURESI, SAAT_DAKIKA, idSn, idDk, idSa;
    boolean[] bugunDersProg;
    /**
     * Localized texts loaded by getResource after loadLocale has switched the resources' language.
     */
    String str_BUGUN_OKUL_YOK,str_YARIN_OKUL_VAR,str_OKUL_YOK,str_DERSINIZ_YOK;

    /**
     * The language is switched before getResource reads the strings, so widget and notification
     * texts come out in the chosen language. okulVarB selects the countdown view. okulVarY (no
     * school today but school tomorrow) shows a fixed message, and otherwise a no-school message
     * is shown; in both non-school cases the persistent notification with id 0 is removed if that
     * option is on.
     */
    @Override
    public void onReceive(Context context, Intent intent1) {
        /*DEĞİŞKENLER*/
        loadLocale(context);
        boolean iseScreenOn = true;
        // Opened here, before REMIND reads REMIND_TIME through this field.
        prefs = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (iseScreenOn) {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            if (intent.getBooleanExtra("FIRST", true) || currentTarih != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                // Fills the timetable fields that the FullHesap in the school branch below is
                // built from.
                HESAP(context);
            }
            getResource(context);
            // Every widget view is set on this one RemoteViews and pushed at the end in a single
            // update.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
            Intent intentt = new Intent(context, AnaEkranVPActivity.class);
            // Tapping the widget background opens the main screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentt,
                    0);
            rv.setOnClickPendingIntent(R.id.background, pendingIntent); // Pending Intent
            if (okulVarB) {
                FullHesap Full = new FullHesap(context, DERS_SAYISI, DERS_SURESI, TENEFFUS_SURESI, SAAT_DAKIKA, SAAT_DAKIKAarr, okulVarB, okulVarY, bugunDersProg, DERS_PROG_LISTESI, OGRETMEN_MODU, GECIKME_SURESI, currentTarih);
                // Must precede the three notification calls, because it sets COUNT_TIME and
                // currentSlotIndex, which they read.
                FULL(rv, Full);
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefHatirlatma", false))
                    REMIND(Full, context);
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefAninda", false))
                    INSTANTLY(Full, context);
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefKaliciBildirim", false))
                    NOTIFICATION(context, Full);
            } else if (okulVarY) {
                // Progress bar hidden and side texts blanked so nothing from the countdown view
                // stays on the widget.
                rv.setViewVisibility(R.id.progressBar, View.GONE);
                rv.setTextViewText(R.id.tvUP, str_BUGUN_OKUL_YOK );
                rv.setTextViewText(R.id.textView, str_YARIN_OKUL_VAR);
                rv.setTextViewText(R.id.tvRIGHT, "");
                rv.setTextViewText(R.id.tvLEFT, "");
                rv.setTextViewText(R.id.tvCENTER, "");
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefKaliciBildirim", false))
                    notfKaldir(context);
            } else {
                rv.setViewVisibility(R.id.progressBar, View.GONE);
                rv.setTextViewText(R.id.textView, str_OKUL_YOK);
                rv.setTextViewText(R.id.tvUP, "");
                rv.setTextViewText(R.id.tvRIGHT, "");
                rv.setTextViewText(R.id.tvLEFT, "");
                rv.setTextViewText(R.id.tvCENTER, "");
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefKaliciBildirim", false))
                    notfKaldir(context);
            }
            // The colours chosen on the widget colours screen, once it has stored any.
            SharedPreferences ayarlar = context.getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
            if (ayarlar.contains("WIDGET_COLOR_1"))
                WidgetAlertActivity.renkUygula(rv, ayarlar.getInt("WIDGET_COLOR_1", 0), ayarlar.getInt("WIDGET_COLOR_2", 0));
            // Pushing by ComponentName updates every placed instance of the AppWidget provider
            // with the same views.
            ComponentName thiswidget = new ComponentName(context, AppWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thiswidget, rv);
        }
        // Runs on every broadcast, after the widget update.
        alarmManager(context);
    }

    /**
     * Removes the persistent countdown notification, which NOTIFICATION posts under id 0.
     */
    public void notfKaldir(Context context){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);
    }

    /**
     * Schedules this receiver every 1000 ms with RTC_WAKEUP, so triggers follow wall-clock time
     * and wake the device.
     */
    public void alarmManager(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        if (intent.getBooleanExtra("FIRST",true)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Example: called at 08:15:42.350, the calendar moves by -350 + 1000 = 650 ms to
            // 08:15:43.000 for the first trigger.
            Calendar zamanla = Calendar.getInstance();
            // Align the first trigger to the start of the next second
            zamanla.add(Calendar.MILLISECOND, zamanla.get(Calendar.MILLISECOND) * -1 + 1000);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, zamanla.getTimeInMillis(), 1000, alarmIntent);

            intent.putExtra("FIRST", false);
        }
    }

    /**
     * Posts a notification under id, replacing any earlier one with that id. dismiss is passed to
     * setOngoing, so true makes a notification the user cannot swipe away. setOnlyAlertOnce limits
     * sound, vibration and light to the first posting of an id, which matters because the
     * persistent notification is re-posted with each broadcast.
     */
    public void bildirim(Context context, String txt, String mesaj, int icon, int id, boolean dismiss, boolean ses, boolean vibr, boolean led) {
        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentText(mesaj)
                        .setContentTitle(txt)
                        .setSmallIcon(icon).setOngoing(dismiss)
                        .setOnlyAlertOnce(true);
        Intent resultIntent = new Intent(context, AnaEkranVPActivity.class);
        // Tapping the notification opens the main screen; request code 10 differs from the
        // widget's 0.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 10, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ses) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(alarmSound);
        }
        if (vibr)
            mBuilder.setVibrate(new long[]{1000, 1000, 1000});
        if (led)
            mBuilder.setLights(Color.BLUE, 2000, 1500);
        mNotificationManager.notify(id, mBuilder.build());
    }
    public String getResFromId(Context context,int id){return context.getResources().getString(id);}

    /**
     * Must run after loadLocale for these texts to follow the chosen language.
     */
    public void getResource(Context context){
        str_BUGUN_OKUL_YOK = getResFromId(context,R.string.bugun_okul_yok);
        str_YARIN_OKUL_VAR = getResFromId(context,R.string.yarin_okul_var);
        str_OKUL_YOK = getResFromId(context,R.string.okul_yok);
        str_DERSINIZ_YOK = getResFromId(context,R.string.dersiniz_yok);
    }

    /**
     * Copies FullHesap's results (getVariable 10 to 16) into the widget. The progress bar gets
     * arasi as its maximum and the remaining milliseconds as progress, so it shrinks as the
     * countdown runs.
     */
    public void FULL(RemoteViews rv, FullHesap Full) {
        rv.setViewVisibility(R.id.progressBar, View.VISIBLE);
        String REMAINING_TIME = (String) Full.getVariable(10);
        String REMAINING_TEXT = (String) Full.getVariable(11);
        String CENTER_TEXT = (String) Full.getVariable(12);
        String LEFT_TEXT = (String) Full.getVariable(13);
        String RIGHT_TEXT = (String) Full.getVariable(14);
        // Stored for REMIND, INSTANTLY and kalanMetni, which run after this in the same broadcast.
        COUNT_TIME = (int) Full.getVariable(15);
        int arasi = (int) Full.getVariable(16);
        rv.setTextViewText(R.id.tvUP, REMAINING_TEXT);
        rv.setTextViewText(R.id.textView, REMAINING_TIME);
        rv.setTextViewText(R.id.tvRIGHT, RIGHT_TEXT);
        rv.setTextViewText(R.id.tvLEFT, LEFT_TEXT);
        rv.setTextViewText(R.id.tvCENTER, CENTER_TEXT);
        rv.setProgressBar(R.id.progressBar, arasi, COUNT_TIME, false);
        currentSlotIndex = (int) Full.getVariable(-3);
        // In teacher mode, a slot whose lesson is off today shows the no-lesson text instead of
        // the countdown; slot / 2 indexes bugunDersProg, so slot 5 checks bugunDersProg[2]. Slot 0
        // is excluded by the > 0 test.
        if (currentSlotIndex > 0 && OGRETMEN_MODU && !bugunDersProg[currentSlotIndex / 2]) {
            rv.setTextViewText(R.id.textView, str_DERSINIZ_YOK);
            rv.setTextViewText(R.id.tvUP, "");
        }
    }

    /**
     * Fires the reminder (id 2) when the whole seconds left equal the saved REMIND_TIME, default
     * 60. Example: COUNT_TIME 60400 gives 60400 / 1000 = 60, which matches the default, while
     * 61000 gives 61 and does not.
     */
    public void REMIND(FullHesap Full, Context context) {
        int kalan_sure = COUNT_TIME / 1000;
        int r_time = prefs.getInt("REMIND_TIME", 60);
        // From here prefs means the default preferences, which hold the sound, vibration and light
        // toggles; REMIND_TIME above was read through the TimePrefs field.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (kalan_sure == r_time) {
            REMIND(context, r_time, Full, 2, prefs.getBoolean("prefHatirlatmaSes", true), prefs.getBoolean("prefHatirlatmaTitresim", true), prefs.getBoolean("prefHatirlatmaIsik", true));
        }
    }

    /**
     * Fires the instant notification (id 1) when less than a second remains, since COUNT_TIME /
     * 1000 is 0 for any value from 0 to 999.
     */
    public void INSTANTLY(FullHesap Full, Context context) {
        int kalan_sure = COUNT_TIME / 1000;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (kalan_sure == 0) {
            REMIND(context, 0, Full, 1, prefs.getBoolean("prefAnindaSes", true), prefs.getBoolean("prefAnindaTitresim", true), prefs.getBoolean("prefAnindaIsik", true));
        }
    }

    /**
     * An r of 0 means the slot has just changed, and the message names what ended and what began;
     * any other r is seconds left. Example: r = 90 gives the minute text with 1 and the second
     * text with 30, r = 120 gives only the minute text with 2, and r = 45 gives only the second
     * text with 45.
     */
    public void REMIND(Context context, int r, FullHesap Full, int id, boolean ses, boolean vibr, boolean led) {
        boolean instantly = r == 0;
        String mesaj;
        String text;
        if (instantly) {
            // Slot 0 ends when school starts, and the last slot begins when school ends, so both
            // are checked before the even/odd rule.
            if(currentSlotIndex==0){
                mesaj=getResFromId(context,R.string.bildirim_tatil_bitti_mesaj);
                text=getResFromId(context,R.string.bildirim_okul_basladi_mesaj);
            }else if(currentSlotIndex==SAAT_DAKIKA.length-1){
                mesaj=getResFromId(context,R.string.bildirim_okul_bitti_mesaj);
                text=getResFromId(context,R.string.bildirim_tatil_basladi_mesaj);
            }else{
                if(currentSlotIndex%2==0){//Teneffüs
                    mesaj=getResFromId(context,R.string.bildirim_teneffus_bitti_mesaj);
                    text=getResFromId(context,R.string.bildirim_ders_basladi_mesaj);
                }else{//Ders
                    mesaj=getResFromId(context,R.string.bildirim_ders_bitti_mesaj);
                    text=getResFromId(context,R.string.bildirim_teneffus_basladi_mesaj);
                }
            }
        } else {
            boolean dakika=r>=60;
            String str_dakika=dakika?String.format(getResFromId(context,R.string.bildirim_dakika_mesaj),r/60):"";
            String str_saniye_dakika=dakika?(r%60==0?"":" "+String.format(getResFromId(context,R.string.bildirim_saniye_mesaj),(r%60))):"";
            String str_saniye=dakika?"":String.format(getResFromId(context,R.string.bildirim_saniye_mesaj),r);
            String str_kaldi=str_dakika+str_saniye+str_saniye_dakika;
            mesaj=String.format(getResFromId(context,R.string.bildirim_kaldi_mesaj),str_kaldi);
            // The body starts with FullHesap's remaining-time label, getVariable(11).
            text=Full.getVariable(11) + " -> " + mesaj;
        }
        // Passed as title and body; notifications from here are never ongoing.
        bildirim(context, mesaj,
                text, R.drawable.ic_launcher, id, false, ses, vibr, led);
    }

    /**
     * Updates the persistent notification (id 0, ongoing, silent). With the icon option on, the
     * small icon is a drawable named after the largest unit left: icon_sn0 to icon_sn59 by seconds
     * under a minute, icon_dk1 to icon_dk59 by minutes under an hour, and otherwise icon_saN by
     * hours. Example: 125000 ms is 2 whole minutes, so idDk[1], which holds icon_dk2.
     */
    public void NOTIFICATION(Context context, FullHesap Full) {
        int icon = R.drawable.icon_empty;
        if( PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefKaliciBildirimIcon", true)) {
            int time2 = (int) Full.getVariable(15);
            if (time2 < 60000) {
                // Resource ids are looked up by name, and each array is rebuilt on every call.
                idSn = new int[60];
                for (int i = 0; i < idSn.length; i++)
                    idSn[i] = context.getResources().getIdentifier("icon_sn" + (i), "drawable", context.getPackageName());
                icon = idSn[time2 / 1000];
            } else if (time2 < 3600000) {
                idDk = new int[59];
                for (int i = 0; i < idDk.length; i++)
                    idDk[i] = context.getResources().getIdentifier("icon_dk" + (i + 1), "drawable", context.getPackageName());
                icon = idDk[time2 / 1000 / 60 - 1];
            } else {
                idSa = new int[24];
                for (int i = 0; i < idSa.length; i++)
                    idSa[i] = context.getResources().getIdentifier("icon_sa" + (i + 1), "drawable", context.getPackageName());
                icon = idSa[time2 / 1000 / 60 / 60 - 1];
            }
        }
        bildirim(context, (String) Full.getVariable(10), Full.getVariable(11) + " -> " + kalanMetni(context), icon, 0, true, false, false, false);
    }

    /**
     * Builds the remaining-time text from COUNT_TIME, leaving out hours or minutes when they are 0
     * but always giving seconds. Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds; 42000
     * ms gives only 42 seconds.
     */
    public String kalanMetni(Context context){
        String str_saat=(ms2HOUR(COUNT_TIME)==0)?"":String.format(getResFromId(context,R.string.bildirim_saat_mesaj),ms2HOUR(COUNT_TIME));
        String str_dakika=(ms2MIN(COUNT_TIME)==0)?"":String.format(getResFromId(context,R.string.bildirim_dakika_mesaj),ms2MIN(COUNT_TIME));
        String str_saniye=String.format(getResFromId(context,R.string.bildirim_saniye_mesaj),ms2SEC(COUNT_TIME));
        String kaldi=str_saat+str_dakika+str_saniye;
        return String.format(getResFromId(context,R.string.bildirim_kaldi_mesaj),kaldi);
    }

    /**
     * The ms2 helpers split milliseconds into clock parts; ms2HOUR wraps at 24.
     */
    public int ms2SEC(int ms){
        return (ms/1000)%60;
    }
    public int ms2MIN(int ms){
        return (ms/1000/60)%60;
    }
    public int ms2HOUR(int ms){
        return ms/1000/60/60%24;
    }
    /**
     * Reads the day's timetable and settings from a FullHesap built from the context alone, by
     * fixed getVariable indices -2 to 9; each cast must match the type FullHesap returns at that
     * index.
     */
    public void HESAP(Context c) {
        FullHesap Full = new FullHesap(c);
        // ÇIKIŞ
        DERS_PROG_LISTESI = (String[][]) Full.getVariable(-2);
        SAAT_DAKIKAarr = (int[][]) Full.getVariable(-1);
        currentTarih = (int) Full.getVariable(0);
        GECIKME_SURESI = (int) Full.getVariable(1);
        OGRETMEN_MODU = (boolean) Full.getVariable(2);
        bugunDersProg = (boolean[]) Full.getVariable(3);
        okulVarB = (boolean) Full.getVariable(4);
        okulVarY = (boolean) Full.getVariable(5);
        DERS_SAYISI = (int) Full.getVariable(6);
        DERS_SURESI = (int) Full.getVariable(7);
        TENEFFUS_SURESI = (int[]) Full.getVariable(8);
        SAAT_DAKIKA = (int[]) Full.getVariable(9);
    }

    /**
     * The value stock keeps the device language; any other value is used as a language code.
     */
    public void loadLocale(Context context) {
        String langPref = "Language";
        SharedPreferences prefs = context.getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString(langPref, "stock");
        if(!language.equals("stock"))changeLang(language,context);
    }

    /**
     * Changes the locale on the context's Resources, which later getString calls in this class
     * read.
     */
    public void changeLang(String lang,Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }
}
