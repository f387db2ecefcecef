/*
 * Runs a countdown screen that refreshes itself once a second. onCreateView builds the text views
 * and the progress bar and loads the settings. It then calls HESAP to copy the day's schedule from
 * a FullHesap into fields and posts the update Runnable. Each tick either calls FULL, which builds
 * a new FullHesap from those fields and writes its texts and progress into the static views, or
 * shows a no-school message. Both paths also toggle views of KalanStatisticsFragment and
 * GunlukProgFragment through their static fields. HESAP must run before the first tick, because
 * FULL and the branch choice read the fields it sets.
 */
package com.galtetro.dersi.takip.et.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.FullHesap;
import com.galtetro.dersi.takip.et.R;

import java.util.Calendar;
import java.util.Locale;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Countdown screen fragment. A Handler rebuilds the figures once a second. Its TextViews are
 * static, so the last instance whose views are created owns them until its screen is destroyed.
 */
public class SaymaFragment extends Fragment {

    /**
     * Screen width and height in dp, set in onCreateView before createViews runs; wA and hA scale
     * sizes against them.
     */
    float width;
    private float height;
    static boolean uygulamaCalisiyor = true;
    /**
     * Static, so it is shared by every instance; it limits the jump to the next day in FULL to
     * once, until onResume clears it.
     */
    static boolean birSG = false;
    DisplayMetrics dp;
    ProgressBar progressBar;
    RelativeLayout rl;
    public static TextView tv, tvUP, tvCENTER, tvLEFT, tvRIGHT;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Handler handler;
    ActionBar actionBar;


    //degiskenler
    String[][] DERS_PROG_LISTESI;
    //GIRISLER
    boolean[] bugunDersProg;
    int DERS_SURESI, DERS_SAYISI;
    int[] TENEFFUS_SURESI, SAAT_DAKIKA;
    int[][] SAAT_DAKIKAarr;
    int currentTarih;
    boolean OGRETMEN_MODU, okulVarB, okulVarY;
    int GECIKME_SURESI;
    //DONUSLER
    int nSay, COUNT_TIME;
    String str_OTO_GECIKME_MESAJ, str_BUGUN_OKUL_YOK, str_YARIN_OKUL_VAR, str_OKUL_YOK, str_DERSINIZ_YOK;
    String str_IYELIK_1, str_IYELIK_2;
    String locale;
    /**
     * Signed seconds from the nearest bell, set by FULL: COUNT_TIME 30000 gives -30, and arasi
     * 2700000 with COUNT_TIME 2690000 gives 10.
     */
    int gecenSure;
    FullHesap fh;
    Button btAUTO;
    boolean autoGecikme;



    /**
     * Pads to at least two digits: 5 gives "05", while 123 stays "123".
     */
    public String str2d(long i) {
        String str = String.format("%02d", i);
        return str;
    }

    public void intent2Act(Class hedef) {
        Intent intent = new Intent(getActivity(), hedef);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Scales by densityDpi/160 and truncates: at 480 dpi, 10 dp gives 30 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Maps the fraction onto the 0..10000 range of Drawable levels: kalan 600 of total 2400 gives
     * 2500.
     */
    public int progressLevelHesap(int kalan, int total) {
        float ab = (float) kalan / total;
        return (int) (ab * 10000);
    }

    /**
     * Scales a size laid out for a 360 dp wide screen: with width 411, wA(50) = 411 / 7.2, about
     * 57.1.
     */
    public float wA(float i) {
        return width / (360f / i);
    }

    /**
     * Same scaling against a 540 dp tall screen.
     */
    public float hA(float i) {
        return height / (540f / i);
    }

    /**
     * Renders one counting tick. It builds a FullHesap for the current moment from the HESAP
     * fields, shows its five texts, and sets the bar from its count and span. It decides whether
     * the auto-delay button shows, then updates the statistics and day-program views depending on
     * whether nSay is zero.
     */
    public void FULL() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Rebuilt every tick so the figures follow the clock; all arguments come from HESAP or
        // from btAutoGecikme's reload of GECIKME_SURESI.
        fh = new FullHesap(getActivity(), DERS_SAYISI, DERS_SURESI, TENEFFUS_SURESI, SAAT_DAKIKA, SAAT_DAKIKAarr,
                okulVarB, okulVarY, bugunDersProg, DERS_PROG_LISTESI, OGRETMEN_MODU, GECIKME_SURESI, currentTarih);


        // Values are looked up by numeric key and cast; a key holding another type throws
        // ClassCastException.
        String REMAINING_TIME = (String) fh.getVariable(10);
        String REMAINING_TEXT = (String) fh.getVariable(11);
        String CENTER_TEXT = (String) fh.getVariable(12);
        String LEFT_TEXT = (String) fh.getVariable(13);
        String RIGHT_TEXT = (String) fh.getVariable(14);
        nSay = (int) fh.getVariable(-3);
        COUNT_TIME = (int) fh.getVariable(15);
        int arasi = (int) fh.getVariable(16);

        tv.setText(REMAINING_TIME);
        tvUP.setText(REMAINING_TEXT);
        tvCENTER.setText(CENTER_TEXT);
        tvLEFT.setText(LEFT_TEXT);
        tvRIGHT.setText(RIGHT_TEXT);


        Drawable progressDrawable = progressBar.getProgressDrawable();
        // The drawable level is set from the same count and span that the bar's max and progress
        // get below.
        progressDrawable.setLevel(progressLevelHesap(COUNT_TIME, arasi));
        progressBar.setMax(arasi);
        progressBar.setProgress(COUNT_TIME);

        // With at most 150000 ms (150 s) left, the offset is the negative number of seconds
        // remaining; otherwise it is the seconds already passed since the span began.
        if (COUNT_TIME <= 150000) {
            gecenSure = (COUNT_TIME / 1000) * -1;
        }
        else {
            gecenSure = (arasi - COUNT_TIME) / 1000;
        }

        // The button shows only while automatic delay is enabled and the nearest bell is within
        // 150 seconds either way.
        if (autoGecikme && gecenSure <= 150 && gecenSure >= -150) {
            btAUTO.setVisibility(View.VISIBLE);
        }
        else {
            btAUTO.setVisibility(View.GONE);
        }

        // A nonzero nSay shows the statistics panels; zero hides them and may advance the day
        // program to the next day.
        if (nSay != 0) {
            KalanStatisticsFragment.ll_stats.setVisibility(View.VISIBLE);
            KalanStatisticsFragment.ll_texts.setVisibility(View.VISIBLE);
            KalanStatisticsFragment.tvUP.setVisibility(View.VISIBLE);
            KalanStatisticsFragment.tv.setVisibility(View.GONE);
            // Two decimals, with any comma decimal separator replaced by a dot: 37.5 gives
            // "%37.50".
            KalanStatisticsFragment.tvYUZDE.setText("%"+(String.format("%.2f",progressYuzdeHesap(kalan(),arasi())).replace(",",".")));
            KalanStatisticsFragment.tvKALAN.setText(kalanText());

            KalanStatisticsFragment.cpb.setMax(10000);
            // The circular bar works in hundredths of a percent: 37.5% gives 3750 of 10000.
            KalanStatisticsFragment.cpb.setProgress((int)(progressYuzdeHesap(kalan(),arasi())*100));
            Calendar c = Calendar.getInstance();
            c.setTime(GunlukProgFragment.dateC);
            // Rows are dimmed only when the day shown in GunlukProgFragment has the same day of
            // week as currentTarih.
            final boolean isToday = c.get(Calendar.DAY_OF_WEEK) == currentTarih;
            if (isToday) {
                // Integer division: nSay 5 gives halfIndex 2, so rows 0 and 1 go to half alpha and
                // the rest to full.
                final int halfIndex = nSay / 2;
                for (int i = 0; i < GunlukProgFragment.views.length; i++) {
                    if (GunlukProgFragment.views[i] != null) {
                        if (i < halfIndex) {
                            GunlukProgFragment.views[i].setAlpha(0.5f);
                        }
                        else {
                            GunlukProgFragment.views[i].setAlpha(1);
                        }

                    }
                }
            }
        }
        else {
            // birSG lets birSonrakiGun run only once per resume, although this branch repeats
            // every second.
            boolean birGunEksik = (boolean)fh.getVariable(-4);
            if (birGunEksik  && !birSG) {
                GunlukProgFragment.birSonrakiGun(getActivity());
                birSG = true;
            }
            KalanStatisticsFragment.ll_stats.setVisibility(View.GONE);
            KalanStatisticsFragment.ll_texts.setVisibility(View.GONE);
            KalanStatisticsFragment.tvUP.setVisibility(View.GONE);
            KalanStatisticsFragment.tv.setVisibility(View.VISIBLE);
            for (int i = 0; i < GunlukProgFragment.views.length; i++) {
                if (GunlukProgFragment.views[i] != null) {
                    GunlukProgFragment.views[i].setAlpha(1);
                }
            }
        }
    }

    /**
     * Ticks forever by re-posting itself at the end; onStop removes it from the handler.
     */
    Runnable update = new Runnable() {
        public void run() {
            // 1 saniyede bir günceller.
            // A new day reloads the day's program and school flags through HESAP, which also sets
            // currentTarih.
            if (currentTarih != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                HESAP();
            }
            // okulVarB and okulVarY are assigned only in HESAP, so between days this branch choice
            // stays.
            if (okulVarB) {
                FULL();
            }
            else if (okulVarY) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                tvUP.setText(str_BUGUN_OKUL_YOK);
                tvCENTER.setText("");
                tvLEFT.setText("");
                tvRIGHT.setText("");
                tv.setText(str_YARIN_OKUL_VAR);
                KalanStatisticsFragment.ll_stats.setVisibility(View.GONE);
                KalanStatisticsFragment.ll_texts.setVisibility(View.GONE);
                KalanStatisticsFragment.tvUP.setVisibility(View.GONE);
                KalanStatisticsFragment.tv.setVisibility(View.VISIBLE);
            }
            else {

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                tvUP.setText("");
                tvCENTER.setText("");
                tvLEFT.setText("");
                tvRIGHT.setText("");
                tv.setText(str_OKUL_YOK);
                KalanStatisticsFragment.ll_stats.setVisibility(View.GONE);
                KalanStatisticsFragment.ll_texts.setVisibility(View.GONE);
                KalanStatisticsFragment.tvUP.setVisibility(View.GONE);
                KalanStatisticsFragment.tv.setVisibility(View.VISIBLE);
            }
            // Queues the next tick one second later on the same handler.
            handler.postDelayed(this, 1000);

        }
    };

    /**
     * 3725000 ms gives 5 seconds here, 2 minutes in ms2MIN and 1 hour in ms2HOUR; hours wrap at
     * 24.
     */
    public int ms2SEC(int millis) {
        return ((millis / 1000) % 60);
    }

    public int ms2MIN(int millis) {
        return ((millis / (60000)) % 60);
    }

    public int ms2HOUR(int millis) {
        return ((millis / (3600000)) % 24);
    }

    /**
     * Plain float percentage: 900 of 3600 gives 25.0.
     */
    public float progressYuzdeHesap(float kalan, float arasi) {
        float ab = kalan / arasi;
        return (ab * 100);
    }

    /**
     * Span from the first to the last time in the array under key 9, wrapped over midnight by
     * ikiSaatArasi.
     */
    public int arasi() {
        int[] saat = (int[]) fh.getVariable(9);
        return ikiSaatArasi(saat[0], saat[saat.length - 1]);
    }

    /**
     * A negative or zero difference gets one day (86400000 ms) added: first 79200000 and last
     * 3600000 give -75600000 + 86400000 = 10800000, and equal times give a full day.
     */
    public int ikiSaatArasi(int ilkSaat, int sonSaat) {
        int arasi = sonSaat - ilkSaat;
        boolean pozitif = arasi > 0;
        if (!pozitif) {
            arasi = arasi + 86400000;
        }
        return arasi;
    }

    /**
     * Last time of the day, plus the delay in seconds times 1000, minus the value under key 17:
     * 54000000 + 60000 - 50000000 = 4060000.
     */
    public int kalan() {
        int[] saat = (int[]) fh.getVariable(9);
        int COUNT_TIME = saat[saat.length - 1] + (((int) fh.getVariable(1)) * 1000) - ((int) fh.getVariable(17));
        return COUNT_TIME;
    }

    /**
     * Drops leading parts that are zero; only minutes and seconds are padded. 4060000 gives
     * "1:07:40", 3605000 gives "1:00:05", 65000 gives "01:05" and 5000 gives "05".
     */
    public String kalanText() {
        int COUNT_TIME = kalan();
        String REMAINING_TIME = "";
        if (ms2HOUR(COUNT_TIME) != 0) {
            REMAINING_TIME += ms2HOUR(COUNT_TIME) + ":";
        }
        if (ms2HOUR(COUNT_TIME) != 0 || ms2MIN(COUNT_TIME) != 0) {
            REMAINING_TIME += str2d(ms2MIN(COUNT_TIME)) + ":";
        }
        REMAINING_TIME += str2d(ms2SEC(COUNT_TIME));
        return REMAINING_TIME;
    }

    /**
     * A FullHesap built from the context alone supplies the day's schedule; the fields copied here
     * are the inputs that FULL passes back to the full constructor each tick.
     */
    public void HESAP() {
        fh = new FullHesap(getActivity());

        DERS_PROG_LISTESI = (String[][]) fh.getVariable(-2);
        SAAT_DAKIKAarr = (int[][]) fh.getVariable(-1);

        currentTarih = (int) fh.getVariable(0);
        GECIKME_SURESI = (int) fh.getVariable(1);
        OGRETMEN_MODU = (boolean) fh.getVariable(2);
        bugunDersProg = (boolean[]) fh.getVariable(3);
        okulVarB = (boolean) fh.getVariable(4);
        okulVarY = (boolean) fh.getVariable(5);
        DERS_SAYISI = (int) fh.getVariable(6);
        DERS_SURESI = (int) fh.getVariable(7);
        TENEFFUS_SURESI = (int[]) fh.getVariable(8);
        SAAT_DAKIKA = (int[]) fh.getVariable(9);

    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void viewSetTextColor(TextView v, String str) {
        v.setTextColor(Color.parseColor(str));
    }

    String[] COLORS = new String[]{"#ffffff", "#111111", "#B45AC5", "#0084D7", "#F56200", "#26B062"};

    /**
     * The flag lasts while this window is shown; nothing here clears it.
     */
    public void screenAwake() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Takes the measured gecenSure as the new delay. It is saved to TimePrefs, which prefs reads,
     * so the reload below returns the new value and the next FULL uses it. Auto delay is then
     * switched off in both the setting and the field, so the button stays hidden, and the alarms
     * chosen in the preferences are rescheduled.
     */
    public void btAutoGecikme() {
        editor.putInt("val_GECIKME", gecenSure).commit();
        Toast.makeText(getActivity(), String.format(str_OTO_GECIKME_MESAJ, gecenSure), Toast.LENGTH_LONG).show();
        SharedPreferences ayarlarPrefs = getActivity().getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        ayarlarPrefs.edit().putBoolean("AYAR_GECIKME_AUTO", false).commit();
        btAUTO.setVisibility(View.GONE);
        autoGecikme = false;
        GECIKME_SURESI = prefs.getInt("val_GECIKME", 0);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPref.getBoolean("prefAninda", false)) {
            AlarmSet alarmSet = new AlarmSet(getActivity(), 5);
            alarmSet.AlarmKur();
        }
        if (sharedPref.getBoolean("prefHatirlatma", false)) {
            // A missing REMIND_TIME defaults to 60.
            int zaman = getActivity().getSharedPreferences("TimePrefs", Context.MODE_PRIVATE).getInt("REMIND_TIME", 60);
            AlarmSet alarmSet = new AlarmSet(getActivity(), zaman, 7);
            alarmSet.AlarmKur();
        }
    }

    public String getResFromId(int id) {
        return getResources().getString(id);
    }

    /**
     * Builds the counting views in code inside rl, sized with wA. Each id is set before any rule
     * that refers to it, so rl, tv and width must be ready beforehand.
     */
    public void createViews() {

        // Text 1
        // Center view
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(50));
        // Progressbar
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);


        // Rotating by 180 degrees draws the fill from the opposite side.
        progressBar.setRotation(180);
        RelativeLayout.LayoutParams paramsPB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        Resources res = getResources();
        Drawable myDrawable = null;
        try {
            // Any exception while reading the XML is caught and ignored, and myDrawable keeps
            // whatever it held, null at first.
            myDrawable = Drawable.createFromXml(res, res.getXml(R.drawable.progress_fill));
        }
        catch (Exception e) {

        }

        progressBar.setProgressDrawable(myDrawable);
        progressBar.setId(R.id.item1);
        paramsPB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsPB.setMargins(0, convertDpToPixel(10), 0, convertDpToPixel(10));

        // Center View
        tvCENTER = new TextView(getActivity());
        tvCENTER.setId(R.id.item2);
        tvCENTER.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(25));
        tvCENTER.setTypeface(tvCENTER.getTypeface(), Typeface.BOLD);

        RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsC.setMargins(convertDpToPixel(20), 0, convertDpToPixel(20), 0);
        paramsC.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsC.addRule(RelativeLayout.ABOVE, progressBar.getId());

        rl.addView(tvCENTER, paramsC);

        // Left
        tvLEFT = new TextView(getActivity());
        tvLEFT.setId(R.id.item3);
        tvLEFT.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(20));
        RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsB.addRule(RelativeLayout.LEFT_OF, tvCENTER.getId());
        paramsB.addRule(RelativeLayout.ABOVE, progressBar.getId());
        rl.addView(tvLEFT, paramsB);
        // Right
        tvRIGHT = new TextView(getActivity());
        tvRIGHT.setId(R.id.item4);
        tvRIGHT.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(20));
        RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsR.addRule(RelativeLayout.RIGHT_OF, tvCENTER.getId());
        paramsR.addRule(RelativeLayout.ABOVE, progressBar.getId());

        // These rules make the bar span from the left edge of tvLEFT to the right edge of tvRIGHT,
        // above which the three texts sit.
        paramsPB.addRule(RelativeLayout.ALIGN_LEFT, tvLEFT.getId());
        paramsPB.addRule(RelativeLayout.ALIGN_RIGHT, tvRIGHT.getId());

        rl.addView(progressBar, paramsPB);
        rl.addView(tvRIGHT, paramsR);


        // The top text is centered horizontally, 20 dp below the top of rl.
        tvUP = new TextView(getActivity());
        RelativeLayout.LayoutParams paramsU = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsU.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsU.topMargin = convertDpToPixel(20);
        tvUP.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(45));
        tvUP.setGravity(Gravity.CENTER);

        rl.addView(tvUP, paramsU);
    }

    /**
     * Caches the texts shown on ticks and the message used by btAutoGecikme, along with the UI
     * language code.
     */
    public void getRes() {
        str_OTO_GECIKME_MESAJ = getResFromId(R.string.oto_gecikme_ayarlandı_mesaj);
        str_BUGUN_OKUL_YOK = getResFromId(R.string.bugun_okul_yok);
        str_YARIN_OKUL_VAR = getResFromId(R.string.yarin_okul_var);
        str_OKUL_YOK = getResFromId(R.string.okul_yok);
        str_DERSINIZ_YOK = getResFromId(R.string.dersiniz_yok);

        str_IYELIK_1 = getResFromId(R.string.iyelik_eki_1);
        str_IYELIK_2 = getResFromId(R.string.iyelik_eki_2);


        Configuration conf = getResources().getConfiguration();
        Locale loc = conf.locale;
        // A lowercased language code such as "en".
        locale = loc.getLanguage().toLowerCase();
    }

    /**
     * The section number is stored under an empty-string key.
     */
    public static SaymaFragment newInstance(int sectionNumber) {
        SaymaFragment fragment = new SaymaFragment();
        Bundle args = new Bundle();
        args.putInt("", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public SaymaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: createViews needs rl, tv and width; setColor2 needs the created
        // views; the first tick needs HESAP's fields.
        View rootView = inflater.inflate(R.layout.activity_sayma, container, false);
        getRes();
        rl = (RelativeLayout) rootView.findViewById(R.id.RL_Sayma);
        tv = (TextView) rootView.findViewById(R.id.textREMAINING);
        btAUTO = (Button) rootView.findViewById(R.id.buttonZil);
        btAUTO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btAutoGecikme();
            }
        });


        dp = getResources().getDisplayMetrics();
        // Pixels divided by density give dp: 1080 px at density 2.625 gives about 411.4.
        width = dp.widthPixels / dp.density;
        height = dp.heightPixels / dp.density;


        createViews();

        prefs = getActivity().getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (sharedPref.getBoolean("prefScreenAwake", false)) {
            screenAwake();
        }

        SharedPreferences ayarlarPrefs = getActivity().getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);

        autoGecikme = ayarlarPrefs.getBoolean("AYAR_GECIKME_AUTO", false);

        setColor2();
        HESAP();

        // The Handler is created on the thread running onCreateView, so ticks touch the views on
        // that thread.
        handler = new Handler();
        handler.post(update);

        // The tour runs until ILK_ACILIS_sayma is saved as true, which happens on a click on the
        // last step's overlay.
        if (!prefs.getBoolean("ILK_ACILIS_sayma", false)) {
            View btsag = rootView.findViewById(R.id.buttonSag);
            View btsol = rootView.findViewById(R.id.buttonSol);

            btsag.setVisibility(View.VISIBLE);
            btsol.setVisibility(View.VISIBLE);

            runOverlay_ContinueMethod(rootView.findViewById(R.id.linearLayout), btsag, btsol);
        }

        return rootView;
    }

    /**
     * Read by the overlay click listeners; it is assigned at the end of runOverlay_ContinueMethod,
     * before any step can be clicked.
     */
    TourGuide mTutorialHandler = null;

    /**
     * Builds three tooltip steps, shown in the order program, counter, school counter. Each step
     * advances when its overlay is clicked, through the shared mTutorialHandler. The two side
     * views are hidden as their steps end.
     */
    private void runOverlay_ContinueMethod(View mButton1, final View mButton2, final View mButton3) {

        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(400);
        mEnterAnimation.setFillAfter(true);

        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(400);
        mExitAnimation.setFillAfter(true);

        TourGuide mTutorialHandler1 = TourGuide.init(getActivity()).setToolTip(new ToolTip()
                .setTitle("Sayaç")
                .setDescription("Okul olan günlerde burada ders/teneffüs sayacı olur.")
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColor(Color.parseColor("#26B062")))
                .setOverlay(new Overlay()
                        .setBackgroundColor(Color.parseColor("#EE2c3e50")))
                .playLater(mButton1);

        TourGuide mTutorialHandler2 = TourGuide.init(getActivity()).setToolTip(new ToolTip()
                .setTitle("Okul Sayacı")
                .setDescription("Okul saatleri içerisinde sağ ekranda okul sayacı gösterilir.")
                .setGravity(Gravity.LEFT)
                .setBackgroundColor(Color.parseColor("#26B062")))
                .setOverlay(new Overlay()
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // As the last step of the sequence, it also saves the flag that
                                // stops the tour from showing again.
                                mTutorialHandler.next();
                                mButton2.setVisibility(View.GONE);
                                editor.putBoolean("ILK_ACILIS_sayma", true).commit();
                            }
                        })
                )
                .playLater(mButton2);

        TourGuide mTutorialHandler3 = TourGuide.init(getActivity()).setToolTip(new ToolTip()
                .setTitle("Ders Programı")
                .setDescription("Okul olan günlerde sol ekranda günlük ders programı gösterilir.")
                .setGravity(Gravity.RIGHT)
                .setBackgroundColor(Color.parseColor("#B45AC5")))
                .setOverlay(new Overlay()
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mTutorialHandler.next();
                                mButton3.setVisibility(View.GONE);
                            }
                        })
                )
                .playLater(mButton3);

        // The order given to add decides the display order, not the variable numbering.
        Sequence sequence = new Sequence.SequenceBuilder()
                .add(mTutorialHandler3, mTutorialHandler1, mTutorialHandler2)
                .setDefaultOverlay(new Overlay()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTutorialHandler.next();
                            }
                        })
                )
                .setDefaultPointer(null)
                .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                .build();

        mTutorialHandler = TourGuide.init(getActivity()).playInSequence(sequence);
    }

    /**
     * An index past the end falls back to 0: index 6 gives COLORS[0].
     */
    public void setColor1(int colorIndex) {
        if (colorIndex > COLORS.length - 1) {
            colorIndex = 0;
        }
        rl.setBackgroundColor(Color.parseColor(COLORS[colorIndex]));
    }

    /**
     * Applies the saved theme text colour to all five counting texts, defaulting when none is
     * saved.
     */
    public void setColor2() {
        SharedPreferences ayarlarPrefs = getActivity().getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String s = ayarlarPrefs.getString("THEME_TEXT_COLOR", "#0084D7");
        viewSetTextColor(tvUP, s);
        viewSetTextColor(tv, s);
        viewSetTextColor(tvCENTER, s);
        viewSetTextColor(tvLEFT, s);
        viewSetTextColor(tvRIGHT, s);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the tick by dropping pending posts of update.
        handler.removeCallbacks(update);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static views go with the screen that made them, unless a newer screen owns them.
        if (tv != null && tv.getContext() == getActivity())
            tv = tvUP = tvCENTER = tvLEFT = tvRIGHT = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts ticking, and clears birSG so the next-day jump can happen again once.
        handler.post(update);
        birSG = false;
    }

}
