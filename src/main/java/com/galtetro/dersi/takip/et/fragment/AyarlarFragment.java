/*
 * Builds the app's settings screen: an ad banner on top of the preferences loaded from the
 * settings XML, with each preference click sent by key to a dialog or an action. The dialogs read
 * and write three named SharedPreferences files ("TimePrefs", "AyarlarPrefs", "DersProgramPrefs")
 * plus the default preferences, and they turn alarms on or off through AlarmSet with request codes
 * 5 and 7. The colour, wallpaper and custom theme dialogs write the THEME_* keys and then call
 * AyarlarActivity.setActBarColor so the screen picks up the new look. Wallpaper images are fetched
 * into external storage by the inner DownloadTask, which runs in one of three modes. The custom
 * theme dialog and its image picker share the fields alpha, radio, background_image and
 * background_imageGecici. The picker stages a choice in background_imageGecici until its OK button
 * commits it.
 */
package com.galtetro.dersi.takip.et.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rarepebble.colorpicker.ColorPickerView;
import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.AyarlarActivity;
import com.galtetro.dersi.takip.et.activity.SplashActivity;
import com.galtetro.dersi.takip.et.activity.WidgetAlertActivity;
import com.galtetro.dersi.takip.et.receiver.AlarmManagerBroadcastReceiver;
import com.galtetro.dersi.takip.et.receiver.YayinAliciHatirlatma;
import com.galtetro.dersi.takip.et.widget.AppWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class AyarlarFragment extends PreferenceFragment{

    ActionBar actionBar;
    String[] COLORS = {"#ffffff", "#111111", "#B45AC5", "#0084D7", "#F56200", "#26B062"};
    /**
     * Overlay alpha for the custom theme's background image. The custom theme dialog and the image
     * picker both read and change it, and the custom theme's OK button stores it as
     * THEME_ALPHA_VALUE. Unticking the image box resets it to 0.5.
     */
    public float alpha=0.5f;
    /**
     * Index of the row last tapped in the image picker, or -1 if none has been tapped yet. When
     * the picker opens again, it selects that row again if the list still has that many entries.
     * alertCustomTheme has its own local array with the same name, and that array is separate from
     * this field.
     */
    public int radio=-1;
    /**
     * background_image is the committed file name, relative to DersiTakipEt/wallpapers, or null
     * when there is no image. background_imageGecici holds the picker's tentative choice until the
     * picker's OK copies it into background_image.
     */
    public String background_image=null, background_imageGecici=null;
    /**
     * Set only in onCreateView, which is why each lifecycle method below checks it for null before
     * forwarding the call.
     */
    AdView adView;

    public AyarlarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v=inflater.inflate(R.layout.ad_view, null);
        adView = (AdView) v.findViewById(R.id.adView);

        // The listener is attached before loadAd so that the result of the very first load is
        // delivered to it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the banner slides down by its own height and is set to GONE only when
                // the animation ends. GONE also removes the space it took in the layout.
                adView.animate()
                        .translationY(adView.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                adView.setVisibility(View.GONE);
                            }
                        });
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad.
        adView.loadAd(adRequest);

        // Must run before the fragment's list is used, because onPreferenceTreeClick only receives
        // clicks for the preferences added here.
        addPreferencesFromResource(R.xml.settings);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment itself pauses; it is resumed after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (key.equals("prefGecikme")) {
            alertD();
        } else if (key.equals("prefTheme")) {
            alertTheme();
        } else if (key.equals("prefResTheme")) {
            alertResTheme();
        } else if (key.equals("prefCustomTheme")) {
            alertCustomTheme();
        } else if (key.equals("prefHakkinda")) {
            alertAbout();
        } else if (key.equals("prefLang")) {
            alertLang();
        } else if (key.equals("prefWidget")) {
            intent2Act(WidgetAlertActivity.class);
        } else if (key.equals("prefKaliciBildirim")) {
            // b being true means the persistent notification was just switched on.
            boolean b = preference.getSharedPreferences().getBoolean(key, false);
            // The per-second alarm is cancelled only when none of the other features (prefAninda,
            // prefHatirlatma or the widget) still needs it.
            boolean diger = !preference.getSharedPreferences().getBoolean("prefAninda", false) && !preference.getSharedPreferences().getBoolean("prefHatirlatma", false) && !getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE).getBoolean("WIDGET_AKTIF", false);
            if (b) {
                // The per-second alarm of AlarmManagerBroadcastReceiver posts this notification.
                new AppWidget().islem(getActivity());
            }
            if (!b) {
                if (diger) {
                    // Stops the per-second alarm started above, as AppWidget.onDisabled does.
                    ((AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(), AlarmManagerBroadcastReceiver.class), 0));
                }
                notfKaldir();

            }

        } else if (key.equals("prefAninda")) {
            // The instant-notice alarm uses request code 5 on both sides: islem sets it and
            // unIslem cancels it.
            boolean b = preference.getSharedPreferences().getBoolean(key, false);
            if (b) {
                islem(getActivity());
            }
            if (!b) {

                unIslem(getActivity(), 5);
            }


        } else if (key.equals("prefHatirlatma")) {
            // Switching on only opens the time picker. The alarm with request code 7 is set only
            // when the picker's button confirms a non-zero time; cancelling the picker just shows
            // a toast.
            boolean b = preference.getSharedPreferences().getBoolean(key, false);
            if (b) {
                hatirlatma();
            }
            if (!b) {

                unIslem(getActivity(), 7);
            }


        } else if (key.equals("prefSifirla")) {
            sifirla();
        }else if (key.equals("prefUserMode")) {
            usermode();
        }

        return true;

    }
    /**
     * Item 0 is teacher and item 1 is student. The dialog opens with the current OGRETMEN_MODU
     * value selected and stores the new value as soon as an item is tapped.
     */
    private void usermode(){

        final SharedPreferences prefs=getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE);

        final String[] items = {getResStr(R.string.ogretmen),  getResStr(R.string.ogrenci)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResStr(R.string.secim_yapin));
        builder.setNegativeButton(getResStr(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // A missing OGRETMEN_MODU flag counts as student, so item 1 is selected by default.
        int checkedItem;
        if(!prefs.getBoolean("OGRETMEN_MODU", false)){
            checkedItem=1;
        }else{
            checkedItem=0;
        }
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Tapping the item that is already selected rewrites the same value and changes
                // nothing.
                prefs.edit().putBoolean("OGRETMEN_MODU", !(item==1)).commit();
                // Only a switch from teacher to student drops DERS_PROG_T. For example, with
                // OGRETMEN_MODU true (checkedItem 0), tapping item 1 stores false and removes
                // DERS_PROG_T. Switching the other way keeps every key.
                if(checkedItem==0 && item==1){
                    prefs.edit().remove("DERS_PROG_T").commit();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cancels this app's notification with id 0. It is called when the persistent notification
     * preference is switched off.
     */
    public void notfKaldir() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * Uses the single-code form with 5, the same code that unIslem(context, 5) cancels.
     */
    public void islem(Context context) {
        AlarmSet alarmSet = new AlarmSet(context, 5);
        alarmSet.AlarmKur();
    }

    private void scheduleNotification(Notification notification, Calendar c) {

        Intent notificationIntent = new Intent(getActivity(), YayinAliciHatirlatma.class);
        notificationIntent.putExtra(YayinAliciHatirlatma.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(YayinAliciHatirlatma.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = c.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(getActivity());
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        return builder.build();
    }

    /**
     * zaman is a number of seconds as computed by hatirlatma, for example 150 for 2 min 30 s. Code
     * 7 matches the one that unIslem(context, 7) cancels.
     */
    public void islem(Context context, int zaman) {
        AlarmSet alarmSet = new AlarmSet(context, zaman, 7);
        alarmSet.AlarmKur();
    }

    /**
     * req must be the same code that was used when the alarm was set (5 or 7) for AlarmSet to
     * cancel that alarm.
     */
    public void unIslem(Context context, int req) {
        AlarmSet alarmSet = new AlarmSet(context, req);
        alarmSet.AlarmIptal();
    }


    /**
     * Shows a minutes picker (0–60) and a seconds picker (0–59), pre-filled from REMIND_TIME_np1
     * (default 1) and REMIND_TIME_np2 (default 0). Touching outside the dialog does not close it;
     * closing it with back fires the cancel listener.
     */
    public void hatirlatma() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(getActivity(), getResStr(R.string.bildirim_ayarlanamadi), Toast.LENGTH_LONG).show();
            }
        });

        LinearLayout ll1 = new LinearLayout(getActivity());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        ll1.setPadding(10, 10, 10, 10);
        LinearLayout ll2 = new LinearLayout(getActivity());
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER);
        final SharedPreferences prefs =getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE);
        final NumberPicker np1 = new NumberPicker(getActivity());
        // Blocking descendant focus stops the pickers' text fields from taking keyboard input, so
        // values come only from the wheels.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np1.setWrapSelectorWheel(true);
        np1.setMinValue(0);
        np1.setMaxValue(60);

        np1.setValue(prefs.getInt("REMIND_TIME_np1", 1));

        TextView tv1 = new TextView(getActivity());
        tv1.setText(getResStr(R.string.x_dakika));
        final NumberPicker np2 = new NumberPicker(getActivity());
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2.setWrapSelectorWheel(true);
        np2.setMinValue(0);
        np2.setMaxValue(59);
        np2.setValue(prefs.getInt("REMIND_TIME_np2", 0));

        TextView tv2 = new TextView(getActivity());
        tv2.setText(getResStr(R.string.x_saniye));

        ll2.addView(np1);
        ll2.addView(tv1);
        ll2.addView(np2);
        ll2.addView(tv2);

        ll1.addView(ll2);
        Button bt = new Button(getActivity());
        bt.setText(getResStr(R.string.ayarla));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Total seconds. For example, 2 on the first wheel and 30 on the second give
                // 2*60+30 = 150, and 60 and 59 give the maximum of 3659.
                int zaman = np1.getValue() * 60 + np2.getValue();
                // A total of 0 is refused and the dialog stays open. Otherwise both wheel values
                // are saved for the next opening, and the total is saved as REMIND_TIME, which
                // alertD reads when it re-arms this alarm.
                if (zaman != 0) {
                    prefs.edit().putInt("REMIND_TIME_np1", np1.getValue()).commit();
                    prefs.edit().putInt("REMIND_TIME_np2", np2.getValue()).commit();
                    prefs.edit().putInt("REMIND_TIME", zaman).commit();
                    dialog.dismiss();
                    islem(getActivity(), zaman);
                } else {
                    Toast.makeText(getActivity(), getResStr(R.string.hatirlatma_uyari), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll1.addView(bt);
        dialog.setContentView(ll1);
        dialog.setTitle(getResStr(R.string.hatirlatma_suresi_secin));
        dialog.show();

    }

    /**
     * The intent is built with the application context, and the fade animation replaces the
     * default transition into the new screen.
     */
    public void intent2Act(Class c) {
        Intent intent = new Intent(getActivity().getApplicationContext(), c);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Dialog for the lesson-time delay. A checkbox turns on automatic delay, and a picker sets a
     * manual offset from -150 to +150 seconds, stored in TimePrefs as val_GECIKME.
     */
    public void alertD() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView sv=new ScrollView(getActivity());
        LinearLayout ll1 = new LinearLayout(getActivity());
        sv.addView(ll1);
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        ll1.setPadding(10, 10, 10, 10);
        TextView tv=new TextView(getActivity());
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The resource text writes '*' where a '<' belongs and '-' where a '\'' belongs, and both
        // are swapped back before HTML parsing. Any plain hyphen in that text therefore also
        // becomes an apostrophe.
        tv.setText(Html.fromHtml(getResStr(R.string.gecikme_info).replace("*", "<").replace("-", "'")), TextView.BufferType.SPANNABLE);
        ll1.addView(tv);

        final SharedPreferences pref=getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE) ;
        final CheckBox cb =new CheckBox(getActivity());

        TextView tv2=new TextView(getActivity());
        tv2.setText(getResStr(R.string.oto_gecikme));
        LinearLayout ll2 = new LinearLayout(getActivity());
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER_HORIZONTAL);
        // Tapping anywhere on the row toggles the checkbox.
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.performClick();
            }
        });

        final NumberPicker np = new NumberPicker(getActivity());
        ll2.addView(tv2);
        ll2.addView(cb);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Wrapping is off so the wheel cannot jump from +150 straight to -150.
        np.setWrapSelectorWheel(false);
        np.setMinValue(0);

        // Picker index i stands for a delay of i-150 seconds. Indices 0–149 show "150-i seconds
        // before", 150 shows no delay, and 151–300 show "i-150 seconds after". For example, index
        // 140 stores -10 and index 175 stores +25.
        String[] array = new String[301];
        for (int i = 0; i < array.length; i++) {
            if(i<150) {
                array[i] = String.format(getResStr(R.string.saniye_once),150-i);
            }else if (i==150){
                array[i] =  "0" + getResStr(R.string.gecikme_yok);
            }else{
                array[i] = String.format(getResStr(R.string.saniye_sonra), i-150);
            }

        }
        np.setMaxValue(array.length-1);
        np.setDisplayedValues(array);
        // The picker is parked at 150 before the checkbox is restored, so the listener below sees
        // no manual offset and shows no warning when the dialog opens.
        np.setValue(150);

        cb.setGravity(Gravity.CENTER);
        cb.setText("");
        final Context context=getActivity();
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Automatic and manual delay exclude each other. Turning automatic on resets any
                // non-zero manual offset to index 150, with a warning toast, and locks the picker.
                // Turning it off unlocks the picker.
                if(b){
                    if(np.getValue()-150!=0) {
                        Toast.makeText(context, getResStr(R.string.oto_gecikme_uyari_mesaj), Toast.LENGTH_LONG).show();
                        np.setValue(150);
                    }
                    np.setEnabled(false);
                }else{
                    np.setEnabled(true);
                }
            }
        });
        cb.setChecked(pref.getBoolean("AYAR_GECIKME_AUTO",false));
        ll1.addView(ll2);
        // The stored offset is shifted back to a picker index, for example -10 becomes 140.
        // Because wrapping is off, NumberPicker clamps an index outside 0–300. If automatic delay
        // is on, the picker stays locked while showing this value.
        np.setValue(getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE).getInt("val_GECIKME", 0)+150);

        TextView tv3=new TextView(getActivity());
        tv3.setGravity(Gravity.CENTER_HORIZONTAL);
        tv3.setTypeface(null, Typeface.BOLD);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        tv3.setText(getResStr(R.string.manuel_gecikme));
        ll1.addView(tv3);
        ll1.addView(np);

        Button bt = new Button(getActivity());
        bt.setText(getResStr(R.string.ayarla));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the offset and the automatic flag. It then re-arms every alarm whose
                // preference is on (code 5, and code 7 with REMIND_TIME, which defaults to 60 s
                // here) so that they are rebuilt after the new delay is stored.
                dialog.dismiss();
                getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE).edit().putInt("val_GECIKME", np.getValue()-150).commit();
                pref.edit().putBoolean("AYAR_GECIKME_AUTO", cb.isChecked()).commit();

                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefAninda", false)) {
                    AlarmSet alarmSet = new AlarmSet(context, 5);
                    alarmSet.AlarmKur();
                }
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefHatirlatma", false)) {
                    int zaman = context.getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE).getInt("REMIND_TIME", 60);
                    AlarmSet alarmSet = new AlarmSet(context, zaman, 7);
                    alarmSet.AlarmKur();
                }   dialog.dismiss();
            }

        });
        ll1.addView(bt);

        dialog.setContentView(sv);
        dialog.show();
    }

    /**
     * Fills in the installed version name. If the package lookup fails, the text from the layout
     * is left as it is.
     */
    public void alertAbout() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.about);
        try {
            TextView tv=(TextView) dialog.findViewById(R.id.textRelease);
            tv.setText(String.format(getResources().getString(R.string.surum), getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {}

        dialog.show();
    }

    /**
     * Adds one colour swatch row with background COLORS[bgColorIndex] and text
     * COLORS[textColorIndex]. Its radio button is checked when the stored Theme_Color_ID equals
     * id, and that key defaults to 10.
     */
    public void addItem(final Dialog dialog, ViewGroup mView, final int bgColorIndex, final int textColorIndex, final int id ) {
        final ViewGroup newView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.themes, mView, false);
        final SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);
        TextView tv = (TextView) newView.findViewById(R.id.text_1);
        LinearLayout ll = (LinearLayout) newView.findViewById(R.id.ll_bg);
        RadioButton rb = (RadioButton) newView.findViewById(R.id.radioButton);

        rb.setChecked(prefs.getInt("Theme_Color_ID", 10) == id);
        final boolean bg1;
        // Only the four accent colours, indices 2–5, count as a background for THEME_BG_1. Indices
        // 0 and 1 give false.
        if (bgColorIndex>1){
            bg1=true;
        }else {
            bg1=false;
        }
        // This local table decides the colours that are shown and saved. The table in alertTheme
        // is used only for its length.
        final  String[] COLORS = {"#ffffff", "#111111", "#B45AC5", "#0084D7", "#F56200", "#26B062"};
        ll.setBackgroundColor(Color.parseColor(COLORS[bgColorIndex]));
        tv.setTextColor(Color.parseColor(COLORS[textColorIndex]));
        // Choosing a row closes the dialog and stores both colour strings, alpha 0, the row id and
        // THEME_BG_1. It also sets THEME_RESOURCE_MODE to false, so the colours win over any
        // wallpaper or custom theme.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("THEME_BG_COLOR", COLORS[bgColorIndex]);
                editor.putString("THEME_TEXT_COLOR", COLORS[textColorIndex]);
                editor.putFloat("THEME_ALPHA_VALUE", 0);
                editor.putInt("Theme_Color_ID", id);
                editor.putBoolean("THEME_RESOURCE_MODE", false);
                editor.putBoolean("THEME_BG_1", bg1);
                editor.commit();
                AyarlarActivity.setActBarColor(getActivity());
            }
        });
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.performClick();
            }
        });
        // Each row is inserted at position 0, so rows appear in the reverse of the order in which
        // they were added.
        mView.addView(newView, 0);
    }

    /**
     * Builds 16 swatch rows with unique ids 1–16. Ids 1–8 put an accent background under text
     * COLORS[0] or COLORS[1]. Ids 9–16 put an accent text colour on background COLORS[0] or
     * COLORS[1].
     */
    public void alertTheme() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.theme_layout);
        dialog.setTitle(getResStr(R.string.tema_secin));
        final ViewGroup mContainerView = (ViewGroup)dialog.findViewById(R.id.container);

        final String[] COLORS = {"#ffffff", "#161416", "#B45AC5", "#0084D7", "#F56200", "#26B062"};
        int id;

        for (int i = 1; i >= 0; i--) {
            for (int j = 2; j < COLORS.length; j++) {
                // With i = 1 this gives ids 5–8 and with i = 0 ids 1–4. For example, j = 3 and i =
                // 1 give 3-1+4 = 6: background index 3, text index 1.
                id = j - 1 + i * 4;
                addItem(dialog, mContainerView, j, i, id);
            }
        }
        for (int i = 1; i >= 0; i--) {
            for (int j = 2; j < COLORS.length; j++) {
                // With i = 1 this gives ids 13–16 and with i = 0 ids 9–12. The default
                // Theme_Color_ID of 10 is i = 0, j = 3: background index 0, text index 3. The last
                // row added, id 12, ends up at the top because of the insert at position 0.
                id=i*4+8+(j-1);
                addItem(dialog, mContainerView,  i, j, id);
            }
        }
        // The attributes are copied from the dialog's window so that only the width and height
        // change. They are set again after show() to stretch the dialog to the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Adds one downloadable wallpaper row, for id 0–4. Every array below is indexed by that id, so
     * all of them must keep exactly five entries.
     */
    public void addItemRes(final Dialog dialog, ViewGroup mView, final int id) throws MalformedURLException {
        final ViewGroup newView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.res_themes, mView, false);
        final SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);
        TextView tv = (TextView) newView.findViewById(R.id.text_1);
        final LinearLayout ll = (LinearLayout) newView.findViewById(R.id.ll_bg);
        RadioButton rb = (RadioButton) newView.findViewById(R.id.radioButton);

        // The stored wallpaper row is checked only while THEME_RESOURCE_MODE or THEME_BG_RES_STOCK
        // (default true) is set. When both are false, no row is checked.
        int eskiId=prefs.getInt("Res_Radio_ID", -1);
        if(!prefs.getBoolean("THEME_RESOURCE_MODE", false) && !prefs.getBoolean("THEME_BG_RES_STOCK", true)){
            eskiId=-1;
        }
        rb.setChecked(eskiId == id);

        final String[] COLORSBG = {"#2e8230", "#d4090e", "#0a4549", "#619654", "#419792"};
        final String[] COLORSTX = {"#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff"};
        // URLSTH names the thumbnail images and URLS names the full-size images at the same index.
        final String[] URLSTH = {"BrvHIwf-", "3Ah6lLsZ", "vyNgW1sj", "yc2czEcbV", "-4hqqWolw"};
        final String[] URLS = {"lHOuiO5H", "cj38GgCi", "8WGLLJyGE", "pURu3HPk4", "UrUpeolpd"};

        tv.setBackgroundColor(Color.parseColor(COLORSBG[id]));
        tv.setTextColor(Color.parseColor(COLORSTX[id]));

        // Thumbnails are kept as wallpaper_th<id>.png and full images as wallpaper<id>.png in the
        // same folder. This call shows whether the full image is already present and loads or
        // downloads the thumbnail.
        DownloadControl("wallpaper_th", id, (ImageView)newView.findViewById(R.id.thumbnail),(TextView)newView.findViewById(R.id.indir), "http://2.1m.yt/" + URLSTH[id] + ".png", "http://2.1m.yt/" + URLS[id] + ".png", (TextView)newView.findViewById(R.id.durumText), (Button)newView.findViewById(R.id.indirBt));

        final float[] ALPHAS={0.3f, 0.4f, 0.4f, 0.2f, 0.3f};

        final boolean[] BG1S={true, true, true, true, true};

        // Picking a row starts the full-size download only if the file is missing, with a progress
        // dialog. The theme keys are written right away, without waiting for the download. They
        // point THEME_BG_RESOURCE at wallpaper<id>.png and set THEME_RESOURCE_MODE to true.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DownloadControl("wallpaper", id, "http://2.1m.yt/" + URLS[id] + ".png");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("THEME_BG_COLOR", COLORSBG[id]);
                editor.putString("THEME_TEXT_COLOR", COLORSTX[id]);
                editor.putFloat("THEME_ALPHA_VALUE", ALPHAS[id]);
                editor.putString("THEME_BG_RESOURCE", "wallpaper" + id + ".png");
                editor.putBoolean("THEME_BG_RES_STOCK", BG1S[id]);
                editor.putBoolean("THEME_BG_1", true);
                editor.putInt("Res_Radio_ID", id);
                editor.putBoolean("THEME_RESOURCE_MODE", true);
                editor.commit();
                AyarlarActivity.setActBarColor(getActivity());
            }
        });
        // The radio button and the thumbnail both forward to the row's click, so all three make
        // the same choice.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.performClick();
            }
        });
        newView.findViewById(R.id.thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.performClick();
            }
        });
        // Rows are appended, so id 0 comes first, unlike the prepended colour rows.
        mView.addView(newView);

    }

    public void alertResTheme() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.theme_layout);
        dialog.setTitle(getResStr(R.string.tema_secin));
        final ViewGroup mContainerView = (ViewGroup) dialog.findViewById(R.id.container);

        // One row per wallpaper id. A MalformedURLException only aborts that row and is logged.
        for (int i = 0; i < 5; i++) {
            try {
                addItemRes(dialog, mContainerView, i);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts a full-size download only when the target file is absent. The task always writes
     * wallpaper<id>.png, which matches the checked name for the one caller, which passes
     * "wallpaper".
     */
    public void DownloadControl(String filename, int id, String url) {
        // The same app folder on external storage that DownloadTask creates and writes into.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.galtetro.dersi.takip.et/wallpapers/");
        File file = new File(dir, filename + id + ".png");
        if (!file.exists()) {
            DownloadTask downloadTask = new DownloadTask("wallpaper", id);
            downloadTask.execute(url);
        }
    }

    /**
     * Updates one wallpaper row. The status text says whether the full image is there; if it is
     * not, a download button appears that starts an animated download. The thumbnail is decoded
     * from disk if present, and downloaded into iv otherwise.
     */
    public void DownloadControl(String filename, final int id, ImageView iv, TextView tv, String url, final String url2, final TextView durum, final Button bt) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.galtetro.dersi.takip.et/wallpapers/");
        File file = new File(dir, filename + id + ".png");
        File fileBuyukResim = new File(dir, "wallpaper" + id + ".png");
        if (fileBuyukResim.exists()) {
            durum.setText(getResStr(R.string.durum_indirilmis));
        } else {
            durum.setText(getResStr(R.string.durum_indirilmemis));
            bt.setVisibility(View.VISIBLE);
            // Each tap starts a new DownloadTask. The task switches the button to a loading
            // animation while it runs.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadTask downloadTask2 = new DownloadTask("wallpaper", id, durum, bt);
                    downloadTask2.execute(url2);
                }
            });
        }
        if (!file.exists()) {
            DownloadTask downloadTask = new DownloadTask("wallpaper_th", id, iv, tv);
            downloadTask.execute(url);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            iv.setImageBitmap(bitmap);
        }

    }

    /**
     * Shows a colour picker that starts at color. When confirmed, it sets the sample's background
     * (x == 0) or its text colour (any other x). Only the sample changes; nothing is saved until
     * the custom theme's OK button.
     */
    protected void colorPicker(final int x, final TextView tv, int color) {
        final ColorPickerView picker = new ColorPickerView(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        picker.setColor(color);
        picker.showAlpha(false);
        picker.showHex(false);
        builder.setTitle(null).setView(picker).setPositiveButton(getResStr(R.string.renk_secildi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (x == 0) {
                    tv.setBackgroundColor(picker.getColor());
                } else {
                    tv.setTextColor(picker.getColor());
                }

            }
        });
        builder.show();
    }

    /**
     * Custom theme editor. The sample text view holds the chosen colours, a radio group sets
     * THEME_BG_1, and an optional background image is chosen through customListViewDialog. All of
     * it is saved only by the OK button.
     */
    public void alertCustomTheme() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_theme);
        dialog.setTitle(getResStr(R.string.tema_secin));
        final SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);

        final TextView tv = (TextView) dialog.findViewById(R.id.text_1);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_bg);
        final Button bt = (Button) dialog.findViewById(R.id.btOK);
        Button btBG = (Button) dialog.findViewById(R.id.btBG);
        btBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sample's background is set with setBackgroundColor before any button can be
                // pressed, so it is a ColorDrawable here.
                colorPicker(0, tv, ((ColorDrawable) tv.getBackground()).getColor());
            }
        });
        Button btTX = (Button) dialog.findViewById(R.id.btTX);
        btTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker(1, tv, tv.getCurrentTextColor());
            }
        });
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radioGr);
        final boolean[] radio = {true};
        // The listener is attached before radio1 may be checked below, so that check also sets
        // radio[0] to false and the saved THEME_BG_1 matches what is shown.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radio[0] = (radioGroup.getCheckedRadioButtonId() == R.id.radio0);
            }
        });
        if (!prefs.getBoolean("THEME_BG_1", false)) {
            RadioButton rb = (RadioButton) dialog.findViewById(R.id.radio1);
            rb.setChecked(true);
        }
        // Missing keys fall back to the two default colour strings given here.
        tv.setBackgroundColor(Color.parseColor(prefs.getString("THEME_BG_COLOR", "#ffffff")));
        tv.setTextColor(Color.parseColor(prefs.getString("THEME_TEXT_COLOR", "#0084D7")));
        final ImageView iv = (ImageView) dialog.findViewById(R.id.thumbnail);
        final View alphaView = dialog.findViewById(R.id.alpha);
        // The image preview is filled in only when the stored theme is not marked stock.
        if (!prefs.getBoolean("THEME_BG_RES_STOCK", true)) {
            setBGImage(iv, prefs.getString("THEME_BG_RESOURCE", null), alphaView, prefs.getFloat("THEME_ALPHA_VALUE", 0.5f));
        }
        final CheckBox cb = (CheckBox) dialog.findViewById(R.id.bgImChBx);
        // Ticking the box loads the stored image and alpha into the shared fields and shows the
        // image section. Unticking clears background_image, resets alpha to 0.5, hides the
        // section, and passes the "bozuk" marker so the preview shows the empty icon with a
        // transparent overlay.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                View v = dialog.findViewById(R.id.bgImage);
                if (b) {
                    background_image = prefs.getString("THEME_BG_RESOURCE", null);
                    alpha = prefs.getFloat("THEME_ALPHA_VALUE", 0.5f);
                    v.setVisibility(View.VISIBLE);
                    setBGImage(iv, background_image, alphaView, alpha);
                } else {
                    background_image = null;
                    alpha = 0.5f;
                    v.setVisibility(View.GONE);
                    setBGImage(iv, "bozuk", alphaView, alpha);
                }
            }
        });
        // Restored after the listener is attached, so a stored "on" state also loads the fields. A
        // stored "off" state fires nothing and leaves the fields as they were.
        cb.setChecked(prefs.getBoolean("THEME_BG_IMAGE_MODE", false));

        Button btBI = (Button) dialog.findViewById(R.id.btBI);
        btBI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customListViewDialog(iv, alphaView);
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("THEME_BG_COLOR", String.format("#%06X", 0xFFFFFF & ((ColorDrawable) tv.getBackground()).getColor()));
                editor.putString("THEME_TEXT_COLOR", String.format("#%06X", 0xFFFFFF & tv.getCurrentTextColor()));
                editor.putFloat("THEME_ALPHA_VALUE", alpha);
                editor.putString("THEME_BG_RESOURCE", background_image);
                // Stock is set to false so that the next opening shows the image preview, and
                // resource mode is set to true so that this custom theme is the one applied.
                editor.putBoolean("THEME_BG_RES_STOCK", false);
                editor.putBoolean("THEME_BG_1", radio[0]);
                editor.putBoolean("THEME_RESOURCE_MODE", true);
                editor.putBoolean("THEME_BG_IMAGE_MODE", cb.isChecked());
                editor.commit();
                AyarlarActivity.setActBarColor(getActivity());
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lists the .jpg and .png files in DersiTakipEt/wallpapers on external storage. This folder is
     * separate from the one downloads go to. The dialog previews the chosen file with an
     * adjustable overlay alpha.
     */
    public void customListViewDialog(final ImageView iv, final View alphaView) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_listview);
        dialog.setTitle(getResStr(R.string.arkplan_resmi_secin));
        SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);

        File dir = new File(Environment.getExternalStorageDirectory() + "/DersiTakipEt/wallpapers/");
        ((TextView) dialog.findViewById(R.id.directory)).setText(dir.getAbsolutePath());

        File[] file = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".jpg") || s.endsWith(".png");
            }
        });
        final ImageView ivT = (ImageView) dialog.findViewById(R.id.thumbnail);
        final View alphaT = dialog.findViewById(R.id.alpha);
        // The tentative choice starts as the committed one, so pressing OK without tapping a row
        // keeps the current image.
        background_imageGecici=background_image;
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        // listFiles returns null when the folder does not exist
        if (file != null && file.length != 0) {


            final String[] fileS = new String[file.length];
            for (int i = 0; i < fileS.length; i++) {
                fileS[i] = file[i].getName();

            }
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, fileS));
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap only stages the file name and remembers the row index.
                    // background_image stays unchanged until OK.
                    background_imageGecici = fileS[i];
                    radio = i;
                    File dir = new File(Environment.getExternalStorageDirectory() + "/DersiTakipEt/wallpapers/");
                    File file = new File(dir, background_imageGecici);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    ivT.setImageBitmap(bitmap);
                }
            });

        } else {
            dialog.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
        SeekBar alphaSeek = (SeekBar) dialog.findViewById(R.id.alphaSeek);
        // Progress 0–10 maps to an overlay alpha of 0.0–1.0 in steps of 0.1. For example, 3 gives
        // 0.3.
        alphaSeek.setMax(10);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float f = 0.1f *progress;
                alphaT.setAlpha(f);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shows the committed image first. A remembered row, if the folder still has it, then
        // replaces it with the tentative pick.
        setBGImage(ivT, background_image, alphaT, alpha);
        if (radio > -1 && radio < listView.getCount()) {
            // Replays the remembered row's click so that its preview and tentative name come back.
            // The click listener ignores the view argument.
            listView.performItemClick(listView.getChildAt(radio), radio, listView.getAdapter().getItemId(radio));
        }
        // Converts the current alpha back to a step, for example 0.5 becomes 5. The resulting
        // progress change sets the overlay.
        alphaSeek.setProgress((int) (alpha * 10));
        Button bt = (Button) dialog.findViewById(R.id.btOK);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the tentative name and the overlay's current alpha, and refreshes the
                // custom theme dialog's preview. Closing the picker any other way keeps the
                // previous values, although radio keeps the last tapped row.
                background_image=background_imageGecici;
                alpha=alphaT.getAlpha();
                setBGImage(iv, background_image, alphaView, alpha);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * A null name shows the empty icon and leaves the overlay alpha unchanged. "bozuk" shows the
     * empty icon with a transparent overlay. Any other name is decoded from
     * DersiTakipEt/wallpapers.
     */
    private void setBGImage(ImageView iv, String back, View v, float alpha) {
        if(back!=null) {
            if (back.equals("bozuk")) {
                iv.setImageResource(R.drawable.icon_empty);
                v.setAlpha(0);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/DersiTakipEt/wallpapers/");
                File file = new File(dir, back);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null for a missing or unreadable file, which clears the
                // image. The overlay alpha is applied only when the file exists.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                iv.setImageBitmap(bitmap);
                if (file.exists()) {
                    v.setAlpha(alpha);
                }
            }
        }else{
            iv.setImageResource(R.drawable.icon_empty);
        }
    }

    /**
     * Stores the language value under "Language" in AyarlarPrefs, and does nothing else with it.
     */
    public void saveLocale(String lang) {
        String langPref = "Language";
        SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();
    }

    public void alertLang() {
        String langPref = "Language";
        final SharedPreferences prefs = getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE);
        String oldLang = prefs.getString(langPref, "stock");


        // items and values are parallel resource arrays, so index n in the list shown maps to
        // values[n].
        final String[] items = getResources().getStringArray(R.array.listentries);
        final String[] values = getResources().getStringArray(R.array.listvalues);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResStr(R.string.dil_secenekleri));
        builder.setNegativeButton(getResStr(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // LANG_ITEM remembers the selected index (default 0) only to pre-select it. Tapping any
        // item, including the one already selected, saves it and restarts the app into the
        // settings screen.
        builder.setSingleChoiceItems(items, prefs.getInt("LANG_ITEM", 0), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                prefs.edit().putInt("LANG_ITEM", item).commit();
                saveLocale(values[item]);
                appRestart(AyarlarActivity.class);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Reads from this fragment's resources, so it can only be called while the fragment is
     * attached to an activity.
     */
    public String getResStr(int id){
        return getResources().getString(id);
    }
    public void appRestart(Class<?> c)

    {
        // The restart is scheduled before System.exit ends the process. The alarm launches
        // activity c about 50 ms later in a new process, and it cannot be scheduled once exit has
        // run.
        Intent i = new Intent(getActivity(), c);
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 50, pendingIntent);
        System.exit(2);

    }
    public void sifirla() {
        // Cancelable is false, so the reset needs one of the two buttons to be pressed.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResStr(R.string.uygulama_sifirlama))
                .setMessage(getResStr(R.string.uygulama_sifirlama_uyari))
                .setCancelable(false)
                .setPositiveButton(getResStr(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Wipes every preference file this screen reads, including the default
                        // one and the lesson list the timetable screens write.
                        getActivity().getSharedPreferences("TimePrefs", Activity.MODE_PRIVATE).edit().clear().commit();
                        getActivity().getSharedPreferences("AyarlarPrefs", Activity.MODE_PRIVATE).edit().clear().commit();
                        getActivity().getSharedPreferences("DersProgramPrefs", Activity.MODE_PRIVATE).edit().clear().commit();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().clear().commit();
                        Toast.makeText(getActivity(), getResStr(R.string.uygulama_sifirlandi), Toast.LENGTH_LONG).show();
                        // Restarts from the splash screen so the app starts again with the now
                        // empty preferences.
                        appRestart(SplashActivity.class);
                    }
                })
                .setNegativeButton(getResStr(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    /**
     * Downloads one URL into <app folder>/<filename><id>.png. The constructor chosen sets the
     * mode: two arguments for a full image with a progress dialog, an ImageView and TextView for a
     * thumbnail shown in place, or a status text and Button for a full image behind an animated
     * button.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        // The screen that started the task, which may have closed by the time the task ends.
        final Activity activity = getActivity();
        /**
         * True only in the status-and-button mode.
         */
        boolean animation=false;
        Button bt;
        TextView durum;
        int id;
        TextView tv;
        ImageView iv;
        /**
         * True only in the thumbnail mode. It makes the task post status text and the decoded
         * bitmap to the row.
         */
        boolean imVi;
        /**
         * Set in doInBackground. onPostExecute reads it in button mode to see whether the download
         * produced a file.
         */
        private File file;
        /**
         * Created only by the two-argument constructor, and used only when both imVi and animation
         * are false.
         */
        ProgressDialog dialog;
        String filename;

        public DownloadTask(String filename, int id) {
            this.id = id;
            this.filename = filename;
            imVi = false;
            dialog = new ProgressDialog(getActivity());
        }

        public DownloadTask(String filename, int id, ImageView iv, TextView tv) {
            this.id = id;
            this.filename = filename;
            this.iv = iv;
            this.tv = tv;
            imVi = true;
        }

        public DownloadTask(String filename, int id, TextView durum, Button bt) {
            this.id = id;
            this.filename = filename;
            this.bt = bt;
            this.durum = durum;
            imVi = false;
            animation=true;


        }

        @Override
        protected void onPreExecute() {
            // Only the two-argument mode blocks with a progress dialog. The thumbnail mode reports
            // through its text view instead.
            if (!imVi && !animation) {
                dialog.setMessage(getResStr(R.string.buyuk_boyutta_resim));
                dialog.show();
            }
            // The button's background is replaced with a frame animation, which is started and
            // runs until onPostExecute swaps the background again.
            if(animation){
                bt.setVisibility(View.VISIBLE);
                bt.setBackgroundResource(R.drawable.loading_gif);
                AnimationDrawable frameAnimation = (AnimationDrawable)  bt.getBackground();
                frameAnimation.start();
            }
        }

        @Override
        protected void onPostExecute(String success) {
            if (!imVi && !animation) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
            // File presence decides the outcome. If the file exists, the button is hidden and the
            // status reads downloaded. If not, the download icon comes back so the user can try
            // again.
            if(animation) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file.exists()) {
                            bt.setVisibility(View.GONE);
                            durum.setText(activity.getString(R.string.durum_indirilmis));
                        } else {
                            bt.setBackgroundResource(R.drawable.download);
                        }
                    }
                });
            }

        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {

                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.galtetro.dersi.takip.et/wallpapers/");
                // Creates the folder on the first download. Without it, opening the output stream
                // would fail.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file = new File(dir, filename + id + ".png");

                // In thumbnail mode the "downloading" text is posted to the UI thread, because
                // this runs on the background thread.
                if (imVi) {
                    activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tv.setText(activity.getString(R.string.kucuk_resim_indir));
                                                    }
                                                });
                    }

                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 reply returns a message before any output stream is opened, so no file
                // is created for it.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                input = connection.getInputStream();
                output = new FileOutputStream(file);
                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read returns -1. Cancellation is checked before
                // every write.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        // Returns straight away; the finally block still closes the output stream
                        // and disconnects.
                        return null;
                    }
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                // The bitmap is decoded here on the worker thread, and only setting it on the view
                // is posted to the UI thread.
                if (imVi) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(bitmap);
                        }
                    });

                }
                return null;
            } catch (Exception e) {
                // A download cut off halfway leaves no file that would pass for a whole one.
                if (output != null) file.delete();
                // The row's text shows the error string in thumbnail mode; the other modes only
                // log the exception.
                if (imVi) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(activity.getString(R.string.hata));
                        }
                    });

                }
                e.printStackTrace();
            } finally {
                // Runs on every path, including early returns, so the file handle and connection
                // are always released.
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            return null;



        }
    }
}
