/*
 * Shows one day's lesson list with start and end times, keeping all data in static fields filled
 * by HESAP from FullHesap. onCreateView shows today if school is on, otherwise the next school
 * day; gun clears the list, PROG_OLUSTUR adds one row per lesson through addItem, and
 * tarihDegistir writes the date label and stores it in dateC. The arrows move the weekday index
 * and dateC together by one day, and tapping the date returns to today. Day indexes run from 0 for
 * Monday to 6 for Sunday, and times are milliseconds since midnight.
 */
package com.galtetro.dersi.takip.et.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.FullHesap;
import com.galtetro.dersi.takip.et.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All state is static and shared. rootView, views and dateC belong to the last created view, so
 * the static methods require onCreateView to have run. Its views go when its screen is destroyed.
 */
public class GunlukProgFragment extends Fragment {
    /**
     * Read in Calendar.DAY_OF_WEEK form (1 is Sunday), as currentDayHesap's mapping shows.
     */
    public static int currentTarih;

    static View[] views; //Yaratılan view'e erişebilmek için tanımlama
    static View rootView;
    public static boolean OGRETMEN_MODU;
    public static int DERS_SAYISI, nSay;
    public static String[][] DERS_PROG_LISTESI;
    public static int[] SAAT_DAKIKA;
    /**
     * Per day, entry 2k is the start and 2k+1 the end of lesson k+1, in milliseconds since
     * midnight.
     */
    public static int[][] SAAT_DAKIKAarr;
    public static boolean[][] dersProgBool;
    static Date dateC;
    public static boolean[] bugunDersProg, okulVar;
    static View DUZ;
    /**
     * Date, then the weekday name on a second line, in the default locale at class load.
     */
    static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy\nEEEE", Locale.getDefault());
    public static int[] DERS_SAYISIarr;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gunluk_prog, container, false);
        DUZ = rootView.findViewById(R.id.duzCizgi);

        SaymaFragment.birSG = false;
        HESAP(getActivity());

        // okulVar uses the Monday-is-0 index, so currentDayHesap must be used rather than the raw
        // value.
        boolean b = okulVar[currentDayHesap()];
        if (b) {

            gun(getActivity(), new Date(), currentDayHesap(), 0);

        } else {
            birSonrakiGun(getActivity());

        }


        ImageButton btL = (ImageButton) rootView.findViewById(R.id.btLEFT);
        final Drawable left = getResources().getDrawable(R.drawable.ic_left);

        if (left != null) {
            left.setColorFilter(new PorterDuffColorFilter(Color.parseColor(getColor2(getActivity())), PorterDuff.Mode.MULTIPLY));
            btL.setImageDrawable(left);
        }

        TextView tvT = (TextView) rootView.findViewById(R.id.tvTarih);
        tvT.setTextColor(Color.parseColor(getColor2(getActivity())));
        tvT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always returns to today with offset 0, even when today has no school, which
                // shows the empty view.
                gun(getActivity(),new Date(),currentDayHesap(),0);

            }
        });

        btL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTime(dateC);
                int gun = gunDonustur(c.get(Calendar.DAY_OF_WEEK));

                // Monday (0) wraps to Sunday (6). The date moves by -1 from dateC as well, keeping
                // weekday and date in step.
                int gunR = gun - 1;
                if (gunR < 0) {
                    gunR = 6;
                }
                gun(getActivity(), dateC, gunR, -1);

            }
        });
        ImageButton btR = (ImageButton) rootView.findViewById(R.id.btRIGHT);
        final Drawable right = getResources().getDrawable(R.drawable.ic_right);

        if (right != null) {
            right.setColorFilter(new PorterDuffColorFilter(Color.parseColor(getColor2(getActivity())), PorterDuff.Mode.MULTIPLY));
            btR.setImageDrawable(right);

        }

        btR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTime(dateC);
                int gun = gunDonustur(c.get(Calendar.DAY_OF_WEEK));

                int gunR = gun + 1;
                if (gunR > 6) {
                    gunR = 0;
                }
                gun(getActivity(), dateC, gunR, 1);
            }
        });

        return rootView;
    }

    /**
     * Must run before any other static member is used. Each cast must match the type FullHesap
     * returns for that code, or a ClassCastException is thrown.
     */
    public static void HESAP(Context context) {
        FullHesap fh = new FullHesap(context);
        DERS_PROG_LISTESI = (String[][]) fh.getVariable(-2);
        SAAT_DAKIKAarr = (int[][]) fh.getVariable(-1);
        OGRETMEN_MODU = (boolean) fh.getVariable(2);
        bugunDersProg = (boolean[]) fh.getVariable(3);
        DERS_SAYISI = (int) fh.getVariable(6);
        SAAT_DAKIKA = (int[]) fh.getVariable(9);
        currentTarih = (int) fh.getVariable(0);
        DERS_SAYISIarr = (int[]) fh.getVariable(18);
        dersProgBool = (boolean[][]) fh.getVariable(19);
        okulVar = (boolean[]) fh.getVariable(20);
        nSay = (int) fh.getVariable(-3);


    }

    /**
     * Appends rows to the container without clearing it, so callers go through gun, which removes
     * the old rows first.
     */
    public static void PROG_OLUSTUR(int dayHesap, Context context) {

        ViewGroup mContainerView = (ViewGroup) rootView.findViewById(R.id.G);

        rootView.findViewById(R.id.ilkCizgi).setBackgroundColor(Color.parseColor(getColor2(context)));
        rootView.findViewById(R.id.bosCizgi).setBackgroundColor(Color.parseColor(getColor2(context)));

        ((TextView) rootView.findViewById(R.id.textView11)).setTextColor(Color.parseColor(getColor2(context)));

        View empty = rootView.findViewById(R.id.empty);

        // When okulVar is true but the count is 0, no rows are added and empty keeps its previous
        // visibility.
        views = new View[DERS_SAYISIarr[dayHesap]]; //views uzunluğunu ders uzunluğuna göre ayarlama
        if (okulVar[dayHesap]) {
            for (int i = 0; i < views.length; i++) {
                empty.setVisibility(View.GONE);

                addItem(mContainerView, i + 1, dayHesap, context);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * q is the 1-based lesson number; the row is also kept in views[q - 1].
     */
    private static void addItem(ViewGroup mView, int q, int dayHesap, Context context) {

        ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.yatay, mView, false);

        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        float width = dp.widthPixels / dp.density;

        TextView t1 = (TextView) newView.findViewById(R.id.text1);

        twIslem(t1, 18, width, context);
        t1.setText("" + q);

        TextView tSOL = (TextView) newView.findViewById(R.id.textSOL);
        twIslem(tSOL, 17, width, context);
        TextView tDERS = (TextView) newView.findViewById(R.id.textDERS);
        twIslem(tDERS, 17, width, context);
        TextView tSAG = (TextView) newView.findViewById(R.id.textSAG);
        twIslem(tSAG, 17, width, context);

        (newView.findViewById(R.id.duzCizgi)).setBackgroundColor(Color.parseColor(getColor2(context)));
        (newView.findViewById(R.id.cizgi1)).setBackgroundColor(Color.parseColor(getColor2(context)));
        (newView.findViewById(R.id.cizgi2)).setBackgroundColor(Color.parseColor(getColor2(context)));
        (newView.findViewById(R.id.cizgi3)).setBackgroundColor(Color.parseColor(getColor2(context)));
        // For example, q = 3 gives x = 4, reading the start at [4] and the end at [5].
        int x = (q - 1) * 2;
        int sol = SAAT_DAKIKAarr[dayHesap][x];
        // For example, 30600000 ms gives hour 8 and minute 30, shown as "08:30 - ".
        tSOL.setText(str2d(ms2HOUR(sol)) + ":" + str2d(ms2MIN(sol)) + " - ");
        String ders = DERS_PROG_LISTESI[dayHesap][q - 1];
        if (OGRETMEN_MODU) {
            // In teacher mode, a lesson whose flag is false is labelled with the no-lesson string
            // in place of its name.
            if (!dersProgBool[dayHesap][q - 1]) {
                ders = context.getResources().getString(R.string.dersiniz_yok);
            }
        }
        tDERS.setText("•" + ders + "•");
        int sag = SAAT_DAKIKAarr[dayHesap][x + 1];
        tSAG.setText(str2d(ms2HOUR(sag)) + ":" + str2d(ms2MIN(sag)) + "  ->  ");
        mView.addView(newView);
        views[q - 1] = newView;
    }

    public static String str2d(long l) {
        return String.format("%02d", l);

    }

    public static int ms2MIN(int ms) {
        return (ms / 60000) % 60;
    }

    public static int ms2HOUR(int ms) {
        return (ms / 3600000) % 24;
    }

    /**
     * Converts 1 (Sunday) through 7 (Saturday) to 0 (Monday) through 6 (Sunday); for example, 1
     * gives 6 and 4 (Wednesday) gives 2.
     */
    public static int currentDayHesap() {
        int day = (currentTarih - 1);

        if (day == 0) {
            day = 6;
        } else
            day -= 1;

        return day;
    }

    /**
     * Sunday (6) wraps to Monday (0).
     */
    public static int tomorrowDayHesap() {
        int day = currentDayHesap();
        if (day < 6) {
            ++day;
        } else {
            day = 0;
        }
        return day;
    }


    /**
     * Same mapping as currentDayHesap, applied to a given Calendar.DAY_OF_WEEK.
     */
    public int gunDonustur(int g) {
        int day = (g - 1);

        if (day == 0) {
            day = 6;
        } else {
            day -= 1;
        }

        return day;
    }


    /**
     * Scales a size designed for 360 dp to the given width in dp: size * width / 360.
     */
    public static float wA(float size, float width) {
        float dw = 360;
        float gs = dw / size;
        float w = width / gs;
        return w;

    }

    public static String getColor2(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String color = prefs.getString("THEME_TEXT_COLOR", "#0084D7");
        return color;
    }

    /**
     * The scaled value is applied in sp units.
     */
    public static void twIslem(TextView tw, float size, float width, Context context) {
        tw.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(size, width));
        tw.setTextColor(Color.parseColor(getColor2(context)));
    }

    /**
     * Searches forward from tomorrow to Sunday, then wraps and searches from Monday up to and
     * including today. For example, Friday (4) with school next on Monday (0) gives gunFarki -4 +
     * 7 = 3. If no day has school, gun stays at today and the offset becomes 7.
     */
    public static void birSonrakiGun(Context context) {
        HESAP(context);
        int gun = currentDayHesap();

        // Ends with gun at the first school day after today, or at 7 if there is none this week.
        while (gun < 7) {
            ++gun;

            if (gun < 7 && okulVar[gun]) {

                break;
            }
        }
        if (gun == 7) {
            gun = currentDayHesap();
            for (int i = 0; i <= gun; i++) {
                if (okulVar[i]) {
                    gun = i;
                    break;

                }
            }

        }
        int gunFarki = gun - currentDayHesap();

        if (gunFarki <= 0) {
            gunFarki = 7 + gunFarki;
        } else if (gunFarki == 0) {
            gunFarki = 6;
        }


        gun(context, new Date(), gun, gunFarki);

    }


    /**
     * Uses rootView, so it needs a live view from onCreateView. dateC is set last, by
     * tarihDegistir.
     */
    public static void gun(Context context, Date date, int gun, int gunFarki) {
        LinearLayout gunlukProg = (LinearLayout) rootView.findViewById(R.id.G);
        gunlukProg.removeAllViews();
        PROG_OLUSTUR(gun, context);
        tarihDegistir(date, gunFarki);


    }

    /**
     * gunFarki is a day offset added to date. The result also becomes dateC, the base for the
     * arrow buttons.
     */
    public static void tarihDegistir(Date date, int gunFarki) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add handles month and year rollover.
        c.add(Calendar.DATE, gunFarki);
        Date date1 = c.getTime();

        String date2 = format.format(date1);

        dateC=date1;

        TextView tvT = (TextView) rootView.findViewById(R.id.tvTarih);
        tvT.setText(date2);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless a newer screen owns the static views now.
        if (rootView != null && rootView.getContext() == getActivity()) {
            rootView = DUZ = null;
            views = null;
        }
    }



}
