/*
 * Starts the app: it applies the saved language, makes sure a wallpapers folder exists on external
 * storage and schedules alarms when the default preferences ask for them. Then it shows the splash
 * layout scaled to the screen width and counts launches so that an interstitial ad is requested on
 * every fifth one. Finally it starts the next screen after a delay: FirstStart if the first-launch
 * flag is unset, a setup screen if any day lacks a lesson count or length, otherwise the main
 * screen. The delay is 1000 ms, or 2000 ms when an ad was requested.
 */
package com.galtetro.dersi.takip.et.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.receiver.AlarmManagerBroadcastReceiver;

import java.io.File;
import java.util.Locale;

public class SplashActivity extends Activity {

    SharedPreferences prefs;
    DisplayMetrics dp;
    float width;
    /**
     * Delay in milliseconds before the next activity starts; intent2Act raises it to 2000 when
     * reklamVar is set.
     */
    int bekleme = 1000;
    /**
     * Set in onCreate before either intent2Act call, so the longer delay takes effect on the
     * launch that requests the ad.
     */
    boolean reklamVar = false;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the splash layout is inflated with the chosen locale's
        // resources.
        loadLocale();
        klasorControl();
        islemControl();

        setContentView(R.layout.activity_splash);

        //Her beşinci açılışta geçiş reklamı gösterilir
        SharedPreferences sp = getSharedPreferences("TimePrefs", MODE_PRIVATE);
        // The counter runs 1 to 5 across launches. At 5 the ad is requested and the counter goes
        // back to 1, so the ad comes on every fifth launch.
        final int acilis = sp.getInt("GECIS_REKLAM", 1);
        sp.edit().putInt("GECIS_REKLAM", acilis + 1).commit();
        if (acilis == 5) {
            GECIS_REKLAM();
            // This overwrites the value 6 written just above; for example, acilis 5 stores 6 and
            // then 1.
            sp.edit().putInt("GECIS_REKLAM", 1).commit();
            reklamVar = true;
        }

        //Kodla boyutlandırma işlemleri
        dp = getResources().getDisplayMetrics();
        // Screen width in dp; for example, 1080 px at density 3 gives 360.
        width = dp.widthPixels / dp.density;

        ((TextView) findViewById(R.id.textTITLE)).setTextSize(wA(35));
        ((ImageView) findViewById(R.id.imageLOGO)).setMaxWidth((int) wA(300));
        ((ImageView) findViewById(R.id.imageLOGO)).setMaxHeight((int) wA(300));
        ((TextView) findViewById(R.id.textCR)).setTextSize(wA(20));

        //İlk açılış için gereken activity'e yönlendirme
        prefs = getSharedPreferences("TimePrefs", MODE_PRIVATE);
        // Same TimePrefs file as sp; a missing flag reads as false, so a fresh install goes to
        // FirstStart.
        if (!prefs.getBoolean("ILK_ACILIS_mod", false)) {
            intent2Act(FirstStart.class);

        } else {
            control();

        }

    }

    /**
     * Starts c after bekleme ms without finishing this activity. Called from onCreate on the main
     * thread, so the Runnable runs at once and the Handler is bound to the main looper.
     */
    public void intent2Act(Class c) {

        final Intent intent = new Intent(this, c);

        if (reklamVar) {
            bekleme = 2000;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(intent);
                    }
                }, bekleme);
            }
        });

    }

    /**
     * Builds the interstitial and shows it as soon as it has loaded. The empty onAdClosed means
     * the delayed start in intent2Act runs on its own timer, whatever happens to the ad.
     */
    public void GECIS_REKLAM() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdClosed() {
                                          }

                                          @Override
                                          public void onAdLoaded() {
                                              super.onAdLoaded();
                                              // Runs whenever loading finishes, which is not tied
                                              // to the 2000 ms delay.
                                              mInterstitialAd.show();

                                          }
                                      }
        );
        requestNewInterstitial();

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * A day counts as incomplete when its DERS_SAYISI_i or DERS_SURESI_i is 0, and missing keys
     * read as 0. For example, if only DERS_SAYISI_3 is 0, b becomes true and setup opens:
     * BActivity when HAFTALIK_SISTEM is true or unset, AActivity otherwise. Only when all seven
     * days have both values does the main screen open.
     */
    public void control() {
        boolean control[] = new boolean[7];
        for (int i = 0; i < 7; i++) {
            control[i] = prefs.getInt("DERS_SAYISI_" + i, 0) == 0 || prefs.getInt("DERS_SURESI_" + i, 0) == 0;
        }
        boolean b = false;
        for (int i = 0; i < 7; i++) {
            if (control[i])
                b = true;
        }

        if (b) {
            boolean s = prefs.getBoolean("HAFTALIK_SISTEM", true);

            if (s) {
                intent2Act(BActivity.class);
            } else {
                intent2Act(AActivity.class);
            }

        } else {
            intent2Act(AnaEkranVPActivity.class);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Scales a size designed for a 360 dp wide screen, equal to size * width / 360; for example,
     * width 411.4 and size 35 give about 40.
     */
    public float wA(float size) {
        float dw = 360;
        float gs = dw / size;
        float w = width / gs;
        return w;
    }

    public void loadLocale() {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        String language = prefs.getString(langPref, "stock");
        // "stock" is the default and keeps the system locale.
        if (!language.equals("stock")) {
            changeLang(language);
        }
    }

    public void changeLang(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }


    public void klasorControl() {
        // Path under the external storage root; the result of mkdirs is not checked.
        File dir = new File(Environment.getExternalStorageDirectory() + "/DersiTakipEt/wallpapers/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * The two checks are independent, so both alarms may be set. The reminder uses REMIND_TIME
     * from TimePrefs, defaulting to 60.
     */
    public void islemControl() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefAninda", false)) {

            AlarmSet alarmSet = new AlarmSet(this, 5);
            alarmSet.AlarmKur();
        }

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefHatirlatma", false)) {

            int zaman = getSharedPreferences("TimePrefs", MODE_PRIVATE).getInt("REMIND_TIME", 60);

            AlarmSet alarmSet = new AlarmSet(this, zaman, 7);
            alarmSet.AlarmKur();
        }

    }


    /**
     * Sets a one-shot RTC_WAKEUP alarm for the current time that broadcasts to
     * AlarmManagerBroadcastReceiver with extra FIRST true; request code 0 makes every such alarm
     * share one PendingIntent.
     */
    public void islem() {

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("FIRST", true);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() , pi);
    }


}
