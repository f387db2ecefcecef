/*
 * Builds a weekly timetable setup screen: seven day toggles, a lesson-count picker, a start-time
 * hour and minute pair, and a column of duration pickers in five-minute steps (lesson length
 * first, then break lengths). Each picker writes its value for all seven days into the "TimePrefs"
 * preferences. onCreate must set the static prefs, editor and string fields before gunlukFull
 * runs, because the static addNumPicker overloads read them and fill the shared static arrays
 * through the counters iNumP and iNumPDT. Changing the lesson count hides the trailing break
 * pickers through dersAyar. onStop reschedules alarms through AlarmSet when the matching default
 * preferences are on.
 */
package com.galtetro.dersi.takip.et.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class BActivity extends ActionBarActivity {
    /**
     * Opened in onCreate on "TimePrefs"; the static builders read saved values from it, so it must
     * be set before gunlukFull.
     */
    private static SharedPreferences prefs;
    /**
     * Shared by every listener on this screen; each listener commits right after it writes.
     */
    private static SharedPreferences.Editor editor;
    ActionBar actionBar;
    /**
     * Allocated with fifteen slots in gunlukFull; slot 0 holds the lesson length and later slots
     * hold break lengths.
     */
    static NumberPicker[] npArrayDT; //sure
    /**
     * Filled only by the three-argument addNumPicker overload; gunlukFull attaches its listeners
     * by these fixed indexes.
     */
    static NumberPicker[] npArray = new NumberPicker[3]; //ders//hour//minute
    static TextView[] tvArrayDT;//sure
    static TextView[] tvArray = new TextView[3];//ders//hour//minute
    /**
     * Next free slot in npArray; gunlukFull resets it to 0 before building, and the builder does
     * nothing once it reaches the array length.
     */
    static int iNumP = 0; //ders//hour//minute
    /**
     * Next free slot in npArrayDT; it is also captured by each duration listener to decide which
     * preference key that listener writes.
     */
    static int iNumPDT = 0; //sure
    /**
     * Index i matches both the "OKUL_VAR_MI_TOGGLE" + i key and the daysofweekshort array
     * position.
     */
    ToggleButton[] tbArr = new ToggleButton[7];
    /**
     * Filled by dilogren; "stock" selects locale weekday names, and any other value, including the
     * empty default, selects the app's own string array.
     */
    String language;
    /**
     * Resource strings are cached in statics because the static builders receive only a Context
     * and read these fields directly.
     */
    static String str_DERS_SURESI;
    static String str_TENEFFUS_SURESI;
    static String str_TAMAM;
    static String str_OKULUN_BASLANGIC_ZAMANI;
    static String str_DERS_SAYISI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the day labels are chosen below, since that step calls equals on
        // language.
        dilogren();
        actionBar = getSupportActionBar();
        // Needs actionBar from the line above, so these two steps cannot be swapped.
        setActBarColor();
        setContentView(R.layout.fragment_withad);
        // findViewById works only after setContentView, so the ad setup has to follow it.
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // The ad becomes visible only after a successful load.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure, the ad slides down by its own height and is then removed from the
                // layout (GONE), so it no longer takes up space.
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
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // These strings must be cached before gunlukFull, whose static builders use them as
        // titles.
        str_DERS_SAYISI = getResFromId(R.string.ders_sayisi);
        str_DERS_SURESI = getResFromId(R.string.ders_suresi);
        str_OKULUN_BASLANGIC_ZAMANI = getResFromId(R.string.okulun_baslangic_zamani);
        str_TENEFFUS_SURESI = getResFromId(R.string.teneffus_suresi);
        str_TAMAM = getResFromId(R.string.tamam);
        tbArr = new ToggleButton[]{tbFrId(R.id.togglePZT),
                tbFrId(R.id.toggleSAL),
                tbFrId(R.id.toggleCAR),
                tbFrId(R.id.togglePER),
                tbFrId(R.id.toggleCUM),
                tbFrId(R.id.toggleCMT),
                tbFrId(R.id.togglePAZ)};
        if (language.equals("stock")) {
            // getShortWeekdays is indexed by Calendar day constants, with Sunday at 1.
            // gunDonustur(i) + 1 maps toggle 0 to index 2 (Monday) and toggle 6 to index 1
            // (Sunday).
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
            String[] dayTag = symbols.getShortWeekdays();
            for (int i = 0; i < 7; i++) {
                tbSetText(tbArr[i], dayTag[BActivity.gunDonustur(i) + 1].toUpperCase(Locale.getDefault()));
            }
        } else {
            String[] values = getResources().getStringArray(R.array.daysofweekshort);
            for (int i = 0; i < 7; i++) {
                tbSetText(tbArr[i], values[i]);
            }
        }
        // Needs tbArr to be filled, because it sets the background of each of the seven toggles.
        ToggleSetColor();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This is where the static prefs field is first set; gunlukFull and the static builders
        // depend on it.
        prefs = getSharedPreferences("TimePrefs", Context.MODE_PRIVATE); //gerekli ayar dosyasını aç
        editor = prefs.edit();
        editor.putBoolean("HAFTALIK_SISTEM", true).commit();
        gunlukFull(); // günlük ayarama için arayüzü aç
        // The flag is saved before the dialog is shown, so the tips appear only on the first
        // opening of this screen.
        if (!prefs.getBoolean("ILK_ACILIS_ayarlama", false)) {//ilk açılış penceresi
            editor.putBoolean("ILK_ACILIS_ayarlama", true).commit();
            alertInfo();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The alarm switches live in the default preferences, not in "TimePrefs".
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sPrefs.getBoolean("prefAninda", false)) {
            AlarmSet alarm = new AlarmSet(this, 5);
            alarm.AlarmKur();
        }
        if (sPrefs.getBoolean("prefHatirlatma", false)) {
            // This local variable shadows the static field but opens the same "TimePrefs" file.
            // REMIND_TIME falls back to 60 when it is unset.
            SharedPreferences prefs = getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
            int dakikaS = prefs.getInt("REMIND_TIME", 60);
            AlarmSet alarm = new AlarmSet(this, dakikaS, 7);
            alarm.AlarmKur();
        }

    }
    private void dilogren() {
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs",
                Context.MODE_PRIVATE);
        String durum = "Language";
        // A missing key gives the empty string, which selects the resource day names in onCreate.
        language = prefs.getString(durum, "");
    }


    /**
     * The first call (slot 0) adds the lesson-count picker, 2 to 15. The second call (slot 1) adds
     * the hour and minute pickers together into slots 1 and 2, yet advances the counter only once.
     * gun selects which day's stored values are loaded.
     */
    public static void addNumPicker(Context c, LinearLayout LL, int gun) { // günlük olarak sayı seçici ekle
        // Once three slots are used, further calls add nothing.
        if (iNumP < npArray.length) {
            LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(0, convertDpToPixel(c, 10), 0, convertDpToPixel(c, 10));
            paramsT.setMargins(0, convertDpToPixel(c, 10), 0, convertDpToPixel(c, 10));
            // With a length of 3, this branch runs when iNumP is 1: the hour and minute pickers
            // get weight 1 each inside LLtemp, so they sit side by side under one title.
            if (iNumP == npArray.length - 2) {
                LinearLayout LLtemp = new LinearLayout(c);
                LLtemp.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsTemp.weight = 1;
                npArray[iNumP] = new NumberPicker(c);
                numPickerOzellik(npArray[iNumP], 0, 23, true, true, gun);
                // Day-specific keys are read, and an unset value shows as 0.
                npArray[iNumP].setValue(prefs.getInt("val_HOUR_" + gun, 0));
                npArray[iNumP + 1] = new NumberPicker(c);
                numPickerOzellik(npArray[iNumP + 1], 0, 59, true, true, gun);
                npArray[iNumP + 1].setValue(prefs.getInt("val_MINUTE_" + gun, 0));
                LLtemp.addView(npArray[iNumP], paramsTemp);
                LLtemp.addView(npArray[iNumP + 1], paramsTemp);
                tvArray[iNumP] = new TextView(c);
                tvArray[iNumP].setText(str_OKULUN_BASLANGIC_ZAMANI);
                tvArray[iNumP].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvArray[iNumP].setBackgroundColor(Color.parseColor(getColor(c)));
                tvArray[iNumP].setTextColor(Color.WHITE);
                tvArray[iNumP].setGravity(Gravity.CENTER);
                LL.addView(tvArray[iNumP], paramsT);
                LL.addView(LLtemp, params);
            } else {
                tvArray[iNumP] = new TextView(c);
                npArray[iNumP] = new NumberPicker(c);
                String metinSTR = str_DERS_SAYISI;
                numPickerOzellik(npArray[iNumP], 2, 15, false, false, gun);
                // The stored count defaults to 2, the picker's minimum.
                npArray[iNumP].setValue(prefs.getInt("DERS_SAYISI_" + gun, 2));
                tvArray[iNumP].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvArray[iNumP].setText(metinSTR);
                tvArray[iNumP].setBackgroundColor(Color.parseColor(getColor(c)));
                tvArray[iNumP].setTextColor(Color.WHITE);
                tvArray[iNumP].setGravity(Gravity.CENTER);
                LL.addView(tvArray[iNumP], paramsT);
                LL.addView(npArray[iNumP], params);
            }
            // gunlukFull calls this overload twice, once per layout, and attaches listeners only
            // after each call.
            iNumP++;
        }
    }
    public static int convertDpToPixel(Context c, int dp) {
        Resources resources = c.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi/160 and truncates: 10 dp at 480 dpi gives 30 px, and at 240 dpi
        // gives 15 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }
    //<editor-fold desc="Bittiğinde Yapılacaklar">
    @Override
    public void onBackPressed() {
        // Back does not call super; it starts AnaEkranVPActivity with the slide transition.
        intent2Act(AnaEkranVPActivity.class, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ayarlama, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true; only unknown items defer to the superclass.
        boolean dno = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                intent2Act(AnaEkranVPActivity.class, false);
                break;
            case R.id.toggle_g:
                // Passing true suppresses the transition, so switching to AActivity happens
                // without animation.
                intent2Act(AActivity.class, true);
                break;
            case R.id.action_info:
                alertInfo();
                break;
            default:
                dno = super.onOptionsItemSelected(item);
                break;
        }
        return dno;
    }

    public void gunlukFull() { // Günlük ders ve teneffüs sürelerini ayarlamak için gerekli işlemler
        // The day toggles are made visible, given listeners, and then restored. Listeners come
        // first, so restoring a checked state also runs the listener and sets the white text.
        findViewById(R.id.LL_TOGGLE).setVisibility(View.VISIBLE);
        toggleAyar();
        toggleSet();
        // The arrays are recreated and the counters reset, so each build starts filling from slot
        // 0.
        npArrayDT = new NumberPicker[15];
        tvArrayDT = new TextView[15];
        LinearLayout LLDers = (LinearLayout) findViewById(R.id.LL_DERS);
        LinearLayout LLAyar = (LinearLayout) findViewById(R.id.LL_AYAR);
        final LinearLayout LLDT = (LinearLayout) findViewById(R.id.LL_DT);
        iNumP = 0;
        iNumPDT = 0;
        addNumPicker(this, LLDers, 0);
        npArray[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int eski, int yeni) {
                for (int s = 0; s < 7; s++) {
                    // The same lesson count is saved for all seven days (keys _0 to _6) before the
                    // extra break pickers are hidden.
                    editor.putInt("DERS_SAYISI_" + s, yeni);
                }
                editor.commit();
                dersAyar(yeni, LLDT);
            }
        });
        // This second call fills slots 1 and 2, so npArray[2] exists only after it; the minute
        // listener must come after this call.
        addNumPicker(this, LLAyar, 0);
        npArray[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int eski, int yeni) {
                for (int s = 0; s < 7; s++) {
                    editor.putInt("val_HOUR_" + s, yeni);
                }
                editor.commit();
            }
        });
        npArray[2].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int eski, int yeni) {
                for (int s = 0; s < 7; s++) {
                    editor.putInt("val_MINUTE_" + s, yeni);
                }
                editor.commit();
            }
        });
        // This first call takes duration slot 0 (lesson length). The loop labels the break pickers
        // "1.", "2." and so on, until the fifteen slots are full.
        addNumPicker(this, LLDT, str_DERS_SURESI, 0);
        for (int i = 0; i < 15; i++) {
            addNumPicker(this, LLDT, (i + 1) + "." + str_TENEFFUS_SURESI, 0);
        }
        // Applies the saved lesson count once, so the visible breaks match the count before the
        // user touches anything.
        BActivity.dersAyar((BActivity.npArray[0].getValue()), LLDT);
    }

    public void toggleAyar(final ToggleButton tb, final int i) {
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // White text marks a school day; grey marks a day off. The state is saved under
                // the toggle's index.
                if (isChecked) {
                    tb.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tb.setTextColor(Color.parseColor("#777777"));
                }
                editor.putBoolean("OKUL_VAR_MI_TOGGLE" + i, isChecked);
                editor.commit();
            }
        });
    }

    public void toggleAyar() {
        for (int i = 0; i < 7; i++) {
            toggleAyar(tbArr[i], i);
        }
    }

    public void toggleSet(ToggleButton tb, int i) {
        // An unset key reads as unchecked and is written back as false, so the key exists
        // afterwards.
        boolean isChecked = prefs.getBoolean("OKUL_VAR_MI_TOGGLE" + i, false);
        tb.setChecked(isChecked);
        if (!isChecked) {
            editor.putBoolean("OKUL_VAR_MI_TOGGLE" + i, isChecked).commit();
        }
    }

    public void toggleSet() {
        for (int i = 0; i < 7; i++) {
            toggleSet(tbArr[i], i);
        }
    }

    public void alertInfo() { // uyarı penceresi aç günlük ayarlama
        // The dialog cannot be cancelled from outside; only the positive button dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(this.getResFromId(R.string.ders_teneffus_ayarlama_ipuclari_baslik));
        alertDialogBuilder
                .setMessage(this.getResFromId(R.string.ders_teneffus_ayarlama_ipuclari_icerik))
                .setCancelable(false)
                .setPositiveButton(str_TAMAM, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public void intent2Act(Class act, boolean withAnimation) {//intent
        Intent intent = new Intent(getApplicationContext(), act);
        startActivity(intent);
        // true gives no transition (0, 0); false uses the left slide pair.
        if(withAnimation){
            overridePendingTransition(0, 0);
        }
        else {
            overridePendingTransition(R.anim.slide_in_left_i, R.anim.slide_out_left);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Sonlanan işlemler">
    public static void numPickerOzellik(NumberPicker np, int ilkDeger, int sonDeger, boolean dongu, boolean formatter, int gun) { //number Picker Özelliklerini Ayarla
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setMinValue(ilkDeger);
        np.setMaxValue(sonDeger);
        np.setWrapSelectorWheel(dongu);
        if (formatter) {
            np.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    // Pads to two digits, so 7 shows as "07" for hours and minutes.
                    return String.format("%02d", i);
                }

            });
        }
    }

    public static void ogleArasiYenile(NumberPicker np, int dersSayisi) {
        // For dersSayisi lessons there are dersSayisi-1 gaps, indexed 0 to dersSayisi-2. Index i is
        // shown as the gap between lessons i+1 and i+2.
        np.setMaxValue(dersSayisi - 2);
        // For dersSayisi 4, values 0 to 2 show "1.Ders - 2.Ders", "2.Ders - 3.Ders" and "3.Ders -
        // 4.Ders".
        np.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return (i + 1) + ".Ders - " + (i + 2) + ".Ders";
            }

        });
        np.setWrapSelectorWheel(false);
    }

    public static void tbY(Context c, String YazilacakMetin, boolean uzun) {
        if (uzun) {
            Toast.makeText(c, YazilacakMetin, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(c, YazilacakMetin, Toast.LENGTH_SHORT).show();
        }
    }


    public static void addNumPicker(final Context c, LinearLayout LL, String metin, int gun) { // günlük olarak sayı seçici ekle
        if (iNumPDT < npArrayDT.length) {
            npArrayDT[iNumPDT] = new NumberPicker(c);
            npArrayDT[iNumPDT].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The displayed values are "0", "5", …, "90"; the picker index times 5 gives minutes,
            // so index 9 means 45.
            final String[] beserArray = new String[19];
            for (int i = 0; i < beserArray.length; i++) {
                beserArray[i] = (i * 5) + "";
            }
            npArrayDT[iNumPDT].setDisplayedValues(beserArray);
            npArrayDT[iNumPDT].setMinValue(0);
            npArrayDT[iNumPDT].setMaxValue(beserArray.length - 1);
            npArrayDT[iNumPDT].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // The slot is captured when the listener is created, because iNumPDT moves on.
                // Slot 0 writes DERS_SURESI_ for all days; slot k writes TENEFFUS_SURESI k _ day.
                final int yeni = iNumPDT;

                @Override
                public void onValueChange(NumberPicker picker, int eski, int yeniV) {
                    if (yeni > 0) {
                        for (int i = 0; i < 7; i++) {
                            editor.putInt("TENEFFUS_SURESI" + yeni + "_" + i, (yeniV * 5));
                        }
                    } else {
                        for (int i = 0; i < 7; i++) {
                            editor.putInt("DERS_SURESI_" + i, (yeniV * 5));
                        }
                    }
                    editor.commit();
                }
            });
            if (iNumPDT > 0) {
                // Stored minutes are divided by 5 to get back the index; integer division turns 47
                // into 9, which shows as 45.
                npArrayDT[iNumPDT].setValue((prefs.getInt("TENEFFUS_SURESI" + iNumPDT + "_" + gun, 0)) / 5);
            } else {
                npArrayDT[iNumPDT].setValue((prefs.getInt("DERS_SURESI_" + gun, 0)) / 5);
            }
            params.gravity = Gravity.CENTER;
            params.topMargin = convertDpToPixel(c, 15);
            paramsT.gravity = Gravity.CENTER;
            paramsT.topMargin = convertDpToPixel(c, 15);
            tvArrayDT[iNumPDT] = new TextView(c);
            tvArrayDT[iNumPDT].setText(metin);
            tvArrayDT[iNumPDT].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tvArrayDT[iNumPDT].setBackgroundColor(Color.parseColor(getColor(c)));
            tvArrayDT[iNumPDT].setTextColor(Color.WHITE);
            tvArrayDT[iNumPDT].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams pr;
            // Only the lesson-length title is full width; break titles wrap their content.
            if (iNumPDT == 0) {
                pr = paramsT;
            } else {
                pr = params;
            }
            // One shared break header goes before the first break title; dersAyar's child counting
            // relies on this extra view.
            if (iNumPDT == 1) {
                TextView tvTTemp = new TextView(c);
                tvTTemp.setText(str_TENEFFUS_SURESI);
                tvTTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvTTemp.setBackgroundColor(Color.parseColor(getColor(c)));
                tvTTemp.setTextColor(Color.WHITE);
                tvTTemp.setGravity(Gravity.CENTER);
                LL.addView(tvTTemp, paramsT);
            }
            LL.addView(tvArrayDT[iNumPDT], pr);
            LL.addView(npArrayDT[iNumPDT], params);
            iNumPDT++;
        }
    }

    public static void dersAyar(int secilenSayi, LinearLayout LLTemp) {
        // LLDT children run: lesson title 0, picker 1, break header 2, then a title and picker
        // pair per break. Children up to 2n stay visible: n = 3 keeps indexes 0 to 6, which is two
        // breaks.
        for (int i = LLTemp.getChildCount() - 1; i >= 0; i--) {
            LLTemp.getChildAt(i).setVisibility((i > (secilenSayi * 2)) ? View.GONE : View.VISIBLE);
        }

    }

    public void setActBarColor() { // navigasyon ve stauts bar renklerini ayarla
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getColor(getApplicationContext()))));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(getColor(getApplicationContext()))));
        // Navigation and status bar colours can be set only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.parseColor(getColor(getApplicationContext())));
            getWindow().setStatusBarColor(Color.parseColor(getColor(getApplicationContext())));
        }
    }

    public static String getColor(final Context context) {
        SharedPreferences pref = context.getSharedPreferences("AyarlarPrefs",
                Context.MODE_PRIVATE);
        String renk_logo = "#0084D7";
        String renk_zemin = "#ffffff";
        String renk_logo_2 = "THEME_TEXT_COLOR";
        String renk_zemin_2 = "THEME_BG_COLOR";
        String renk_dur = "THEME_BG_1";
        // Returns THEME_BG_COLOR (default #ffffff) when THEME_BG_1 is true, and otherwise
        // THEME_TEXT_COLOR (default #0084D7). Callers pass the result to Color.parseColor, so it
        // must be a parseable colour string.
        String ar_renk_logo = pref.getString(renk_logo_2, renk_logo);
        String ar_renk_zemin = pref.getString(renk_zemin_2, renk_zemin);
        boolean ar_renk_durum = pref.getBoolean(renk_dur, false);
        if (ar_renk_durum) {
            return ar_renk_zemin;
        } else {
            return ar_renk_logo;
        }
    }

    public void ToggleSetColor() {  // Günlük ayarlama toggle seçim renklerini ayarla
        for (int x = 0; x < 7; x++) {
            GradientDrawable shape_sec = new GradientDrawable(); // Tıklanmış görünüm oluştur
            GradientDrawable shape_sec_def = new GradientDrawable();//Olağan Görünüm Oluştur
            shape_sec.setShape(GradientDrawable.OVAL); //Şekli elips olacak şekilde ayarla
            shape_sec.setColor(Color.parseColor(getColor(this))); //Tanımlanan Rengi Ayarla
            shape_sec_def.setShape(GradientDrawable.OVAL);
            shape_sec_def.setColor(Color.parseColor("#00000000"));
            int renk = Color.parseColor(getColor(this));
            // The ring width scales with screen width through wA.
            shape_sec_def.setStroke((int) (wA(2.5f)), renk);
            StateListDrawable selDraw = new StateListDrawable();
            // Checked toggles show a filled oval in the theme colour; unchecked ones show a
            // transparent oval outlined in that colour.
            selDraw.addState(new int[]{android.R.attr.state_checked}, shape_sec);
            selDraw.addState(new int[]{-android.R.attr.state_checked}, shape_sec_def);
            tbArr[x].setBackgroundDrawable(selDraw);
        }
    }
    public float wA(float x) {
        DisplayMetrics dp = getResources().getDisplayMetrics();
        // Scales x by screen width in dp relative to 360. At 360 dp it returns x; at 411 dp, 2.5
        // becomes about 2.85.
        float width = dp.widthPixels / dp.density;
        return width / (360f / x);
    }
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same scaling as the static overload, using this activity's resources.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }
    public ToggleButton tbFrId(int toggleID) {
        return (ToggleButton) findViewById(toggleID);
    }

    public static int gunDonustur(int gun) {
        // Shifts a Monday-first index to a Sunday-first one: 0 to 5 become 1 to 6, and 6 wraps to
        // 0.
        int iNum = gun;
        iNum++;
        if (iNum > 6) {
            iNum = 0;//Pzr
        }
        return iNum;
    }

    public void tbSetText(ToggleButton t, String x) {
        // The on and off texts are the same, so toggling never changes the label; only colour
        // shows the state.
        t.setTextOn(x);
        t.setTextOff(x);
    }
    public String getResFromId(int resId){
        return getResources().getString(resId);
    }
    //</editor-fold>
}
