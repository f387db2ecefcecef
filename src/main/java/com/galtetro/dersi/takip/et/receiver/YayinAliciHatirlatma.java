/*
 * Posts a notification that arrives prebuilt inside the broadcast, under the id it carries. It
 * then builds an AlarmSet from the carried r value and id and calls AlarmKur. The three static
 * strings are the extra keys a sender must use. bildirim and REMIND compose notifications from
 * resource strings by the same rules as the widget receiver, but REMIND takes the slot index and
 * slot count as arguments instead of reading shared fields.
 */
package com.galtetro.dersi.takip.et.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;

public class YayinAliciHatirlatma extends BroadcastReceiver {

    /**
     * Extra keys for the notification id, the Notification parcel itself, and the r value handed
     * on to AlarmSet.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_RDEGER = "notification-rdeger";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Both int extras default to 0 when absent.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
        int r = intent.getIntExtra(NOTIFICATION_RDEGER, 0);
        Log.i("YYY-r", "" + r);
        Log.i("YYY-id", "" + id);
        // The same r and id are handed on, so the next AlarmSet gets the values this broadcast
        // carried.
        AlarmSet AS = new AlarmSet(context, r, id); //Hatırlatma
        AS.AlarmKur();
    }

    /**
     * dismiss feeds setOngoing, setOnlyAlertOnce keeps alerts to the first posting of an id, and
     * tapping opens the main screen with request code 10.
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
    /**
     * totalSD is the number of slots. Slot 0 and slot totalSD - 1 get the school-start and
     * school-end texts; other even slots get a lesson-start text and odd slots a break-start text.
     * Example: with totalSD 9, slot 8 is the end of school and slot 4 a break ending.
     */
    public void REMIND(Context context, int r, int currentSlotIndex, int totalSD, int id, boolean ses, boolean vibr, boolean led) {
        boolean instantly = r == 0;
        String mesaj;
        String text;
        if (instantly) {
            if(currentSlotIndex==0){
                mesaj=getResFromId(context,R.string.bildirim_tatil_bitti_mesaj);
                text=getResFromId(context,R.string.bildirim_okul_basladi_mesaj);
            }else if(currentSlotIndex== totalSD -1){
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
            // The body is only the arrow and the remaining-time text, e.g. r = 75 gives the minute
            // text with 1 and the second text with 15.
            text= " -> " + mesaj;
        }
        bildirim(context, mesaj,
                text, R.drawable.ic_launcher, id, false, ses, vibr, led);
    }
    /**
     * Reads a string from the context's current resources, so a locale change made on them is
     * reflected.
     */
    public String getResFromId(Context context,int id){return context.getResources().getString(id);}
}
