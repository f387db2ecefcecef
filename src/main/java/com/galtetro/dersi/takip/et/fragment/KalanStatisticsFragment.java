/*
 * Builds a statistics page that shows a percentage, a circular progress bar and a remaining-time
 * text, all derived from values read through FullHesap. onCreateView looks up the views, colors
 * them with the saved theme text color and scales their text sizes to the screen width. It then
 * either fills in the statistics or shows only the empty-state text. The views live in static
 * fields shared by every instance, and onDestroy clears them.
 */
package com.galtetro.dersi.takip.et.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.FullHesap;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.view.CircularProgressBar;

/**
 * A simple {@link Fragment} subclass.
 */
public class KalanStatisticsFragment extends Fragment {
    DisplayMetrics dp;
    float width;
    static CircularProgressBar cpb;
    static TextView tv, tvUP, tvYUZDE, tvKALAN;
    FullHesap fh;
    static LinearLayout ll_stats, ll_texts;

    public KalanStatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kalan_statistics, container, false);
        dp = this.getResources().getDisplayMetrics();
        // Gives the screen width in dp, so 1080 px at density 3 becomes 360.
        width = dp.widthPixels / dp.density;

        ll_texts = (LinearLayout) rootView.findViewById(R.id.ll_texts);

        ll_stats = (LinearLayout) rootView.findViewById(R.id.ll_stats);
        tv = (TextView) rootView.findViewById(R.id.textEmpty);
        tvUP = (TextView) rootView.findViewById(R.id.textUP);
        tvYUZDE = (TextView) rootView.findViewById(R.id.textViewPC);
        tvKALAN = (TextView) rootView.findViewById(R.id.textViewKalan);
        cpb = (CircularProgressBar) rootView.findViewById(R.id.circular);
        // The color is read from preferences on each call, and Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        cpb.setProgressColor(Color.parseColor(getColor2(getActivity())));
        tv.setTextColor(Color.parseColor(getColor2(getActivity())));
        tvUP.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(40));
        tvUP.setTextColor(Color.parseColor(getColor2(getActivity())));
        tvYUZDE.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(55));
        tvYUZDE.setTextColor(Color.parseColor(getColor2(getActivity())));
        tvKALAN.setTextSize(TypedValue.COMPLEX_UNIT_SP, wA(30));
        tvKALAN.setTextColor(Color.parseColor(getColor2(getActivity())));

        fh = new FullHesap(getActivity());

        // A zero value hides the statistics and text blocks and shows only the empty-state text.
        int durum = (int) fh.getVariable(-3);
        if (durum != 0) {
            ll_stats.setVisibility(View.VISIBLE);
            ll_texts.setVisibility(View.VISIBLE);
            tvUP.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);

            // String.format uses the default locale, which may print a comma, so "12,34" becomes
            // "%12.34".
            tvYUZDE.setText("%" + String.format("%.2f", progressYuzdeHesap(kalan(), arasi())).replace(",", "."));
            tvKALAN.setText(kalanText());
            // A maximum of 10000 keeps two decimals of the percentage, so 12.34% becomes progress
            // 1234.
            cpb.setMax(10000);
            cpb.setProgress((int) (progressYuzdeHesap(kalan(), arasi()) * 100));
        } else {
            ll_stats.setVisibility(View.GONE);
            ll_texts.setVisibility(View.GONE);
            tvUP.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    // Scales a size given for a 360dp wide screen to the current screen width
    public float wA(float percent) {
        // The division is done in float, so on a 720dp screen wA(40) is 720 / 9 = 80.
        return width / (360 / percent);
    }

    public static String getColor2(Context c) {
        String color = c.getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE).getString("THEME_TEXT_COLOR", "#0084D7");
        return color;
    }

    public int ikiSaatArasi(int msS1, int msS2) {
        boolean b;
        int arasi;
        // A result of zero or less is treated as crossing midnight and has one day in milliseconds
        // added, so 82,800,000 to 3,600,000 gives 7,200,000, and equal times give a full day.
        arasi = msS2 - msS1;
        if (arasi > 0) {
            b = true;
        } else {
            b = false;
        }
        if (!b) {
            arasi = arasi + (60 * 60 * 24 * 1000);
        }
        return arasi;
    }

    public int arasi() {
        int saat[] = (int[]) fh.getVariable(9);
        // The array must not be empty, and a single entry makes the span a full day.
        int arasi = ikiSaatArasi(saat[0], saat[saat.length - 1]);
        return arasi;
    }

    public int kalan() {
        int saat[] = (int[]) fh.getVariable(9);
        // Adds variable 1 multiplied by 1000 to the last time in the array and subtracts variable
        // 17.
        int COUNT_TIME = saat[saat.length - 1] + (int) fh.getVariable(1) * 1000 - (int) fh.getVariable(17);
        return COUNT_TIME;
    }

    public String kalanText() {
        int COUNT_TIME = kalan();
        String REMAINING_TIME = "";
        // Leading zero parts are dropped, so 3,725,000 ms gives "1:02:05", 65,000 gives "01:05"
        // and 5,000 gives "05"; hours wrap at 24.
        if (ms2HOUR(COUNT_TIME) != 0) {
            REMAINING_TIME += ms2HOUR(COUNT_TIME) + ":";
        }
        if (ms2HOUR(COUNT_TIME) != 0 || ms2MIN(COUNT_TIME) != 0) {
            REMAINING_TIME += str2d(ms2MIN(COUNT_TIME)) + ":";
        }
        REMAINING_TIME += str2d(ms2SEC(COUNT_TIME));
        return REMAINING_TIME;
    }

    public String str2d(long Z) {
        return String.format("%02d", Z);
    }

    public int ms2SEC(int ms) {
        return (ms / 1000) % 60;
    }

    public int ms2MIN(int ms) {
        return (ms / (60 * 1000)) % 60;
    }

    public int ms2HOUR(int ms) {
        return (ms / (60 * 60 * 1000)) % 24;
    }

    public float progressYuzdeHesap(float kalan, float arasi) {
        // Float division gives the share of the span that is left, for example 1,800,000 of
        // 7,200,000 gives 25.
        float ab = kalan / arasi;
        return ab * 100;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are static for the countdown page; they go with the screen that made them,
        // unless a newer screen owns them.
        if (cpb != null && cpb.getContext() == getActivity()) {
            cpb = null;
            tv = tvUP = tvYUZDE = tvKALAN = null;
            ll_stats = ll_texts = null;
        }
    }

}
