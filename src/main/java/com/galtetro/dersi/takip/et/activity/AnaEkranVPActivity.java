/*
 * Builds the app's main screen, which hosts three swipeable fragment pages and routes to other
 * screens from the menu. onCreate applies the saved language, colors the bars and fills the
 * background from the "AyarlarPrefs" preferences, and loads a banner ad. The pager is then opened
 * on its middle page. Menu choices read flags from "TimePrefs" to pick which activity to start,
 * and every switch goes through intent2Act so the same slide animation is used. The order in
 * onCreate matters: the locale is set before any string or layout is loaded, and the actionBar
 * field is filled before setActBarColor reads it.
 */
package com.galtetro.dersi.takip.et.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.fragment.GunlukProgFragment;
import com.galtetro.dersi.takip.et.fragment.KalanStatisticsFragment;
import com.galtetro.dersi.takip.et.fragment.SaymaFragment;

import java.io.File;
import java.util.Locale;

public class AnaEkranVPActivity extends AppCompatActivity {


    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    InterstitialAd mInterstitialAd;

    ActionBar actionBar;

    String[] COLORS = {
            "#ffffff",
            "#111111",
            "#0084D7",
            "#0084D7",
            "#F56200",
            "#26B062"
    };

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the title string and the layout are loaded, so both come out in the
        // chosen language.
        loadLocale();
        // Must be assigned before setActBarColor, which uses this field rather than fetching the
        // bar itself.
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.app_name));
        setActBarColor();
        setContentView(R.layout.activity_view_pager);

        final AdView banner = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);
        // Both callbacks make the banner visible, so it shows whether the ad loaded or failed.
        banner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                banner.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode){
                banner.setVisibility(View.VISIBLE);
            }
        });

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);

        ImageView iv = (ImageView)findViewById(R.id.arkaplanView);
        final View alpha=findViewById(R.id.alpha);
        // The settings screen reads the same preference file, so theme values written there take
        // effect here the next time this screen is created.
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        boolean arkaplan1 = prefs.getBoolean("THEME_RESOURCE_MODE", false);
        // True selects an image background; false uses only the saved background color.
        if(arkaplan1) {
            String arka_plan = prefs.getString("THEME_BG_COLOR", "#ffffff");
            String ana_renk = prefs.getString("THEME_TEXT_COLOR", "#0084D7");
            boolean arka_plan_1= prefs.getBoolean("THEME_BG_1",false);
            // Opacity of the overlay view, used only when an image is shown; the default of 0
            // makes the overlay fully transparent.
            float alpha1= prefs.getFloat("THEME_ALPHA_VALUE",0f);
            String arka_plan_res= prefs.getString("THEME_BG_RESOURCE","wallpaper1.png");
            boolean arka_plan_res_stock=prefs.getBoolean("THEME_BG_RES_STOCK",true);
            // With the defaults, the image path resolves to <external
            // storage>/Android/data/com.galtetro.dersi.takip.et/wallpapers/wallpaper1.png. A
            // non-stock image is looked up under /DersiTakipEt/wallpapers/ instead.
            String dir2file="/Android/data/com.galtetro.dersi.takip.et/wallpapers/";
            if(!arka_plan_res_stock) dir2file="/DersiTakipEt/wallpapers/";
            File imgFile = new  File(Environment.getExternalStorageDirectory()+dir2file, arka_plan_res);
            // If the image file is missing, the saved color is used instead and the overlay's
            // opacity is left unchanged. Color.parseColor throws IllegalArgumentException on a
            // malformed color string.
            if(!imgFile.exists()) {
                iv.setBackgroundColor(Color.parseColor(arka_plan));
            }else {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes with 8 bits per channel, including alpha, rather than a reduced-color
                // format.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                iv.setImageBitmap(bitmap);
                alpha.setAlpha(alpha1);

            }
        }else {
            String arka_plan = prefs.getString("THEME_BG_COLOR", "#ffffff");
            iv.setBackgroundColor(Color.parseColor(arka_plan));
        }

        // The adapter is attached only after the background is set up. Item 1 opens the middle
        // page, which is SaymaFragment.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(1);
    }
    /**
     * Builds a fresh request on each call, and mInterstitialAd must already be assigned when this
     * is called.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The value "stock" means the system language is kept. Any other value, for example "TR", is
     * lowercased to "tr" and applied.
     */
    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String langPref = "Language";
        String language = prefs.getString(langPref, "stock");
        if(!language.equals("stock")) changeLang(language);
    }

    /**
     * Changes the shared Resources configuration in place, so only resources looked up afterwards
     * use the new locale; views that are already inflated keep their text.
     */
    public void changeLang(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }
    /**
     * Back launches the home screen instead of finishing this activity, so the activity stays in
     * its task.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);

    }
    /**
     * The hardware menu key opens settings and is consumed; every other key falls through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean consumed = true;
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                intent2Act(AyarlarActivity.class);
                return consumed;
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()) {
            // HAFTALIK_SISTEM defaults to true, so BActivity opens unless the flag has been saved
            // as false.
            case R.id.intent_ayarlama:
                SharedPreferences prefs = getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
                boolean haftalik_sistem = prefs.getBoolean("HAFTALIK_SISTEM", true);
                if(haftalik_sistem){
                    intent2Act(BActivity.class);
                }else{
                    intent2Act(AActivity.class);
                }
                break;
            case R.id.intent_ders_programi:
                SharedPreferences prefs2=getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
                // OGRETMEN_MODU defaults to false, so the student timetable opens unless teacher
                // mode was turned on.
                boolean ogretmen_modu=prefs2.getBoolean("OGRETMEN_MODU",false);
                if(ogretmen_modu) {
                    intent2Act(DersProgramiTeachers.class);
                }else {
                    intent2Act(DersProgramiStudents.class);
                }
                break;
            case R.id.intent_ayarlar:
                intent2Act(AyarlarActivity.class);
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so no selection reaches the
        // superclass.
        return true;
    }
    public void intent2Act(Class hedef) {
        Intent intent = new Intent(this, hedef);
        startActivity(intent);
        // Must follow startActivity directly to replace the default transition with these slide
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left_i);
    }

    /**
     * An index past the end of COLORS becomes 0. Only an index above 1 triggers a repaint, and the
     * repaint takes its colors from preferences, not from COLORS. For example, 7 becomes 0, so
     * nothing is repainted, while 3 causes a repaint.
     */
    public void setColor1(int colorID) {
        colorID = colorID > COLORS.length - 1 ? 0 : colorID;
        if(colorID > 1) setActBarColor();
    }
    public void setColor2(int colorID) {
        // An out-of-range index becomes 3 instead of 0, so any index above 5 still causes a
        // repaint. For example, 9 becomes 3, which is above 1.
        colorID = colorID > COLORS.length - 1 ? 3 : colorID;
        if(colorID > 1) setActBarColor();
    }

    public void setActBarColor() {
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String arka_plan = prefs.getString("THEME_BG_COLOR", "#ffffff");
        String ana_renk = prefs.getString("THEME_TEXT_COLOR", "#0084D7");
        boolean arka_plan_1= prefs.getBoolean("THEME_BG_1",false);
        // THEME_BG_1 picks the background color; otherwise the text color is used. With the
        // defaults, THEME_BG_1 is false, so the bars become "#0084D7".
        String cs = !arka_plan_1 ? ana_renk : arka_plan;
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(cs)));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        // The status bar and navigation bar color setters exist only from API 21, so older devices
        // get only the action bar colored.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor(cs));
            window.setStatusBarColor(Color.parseColor(cs));
        }
    }
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is kept in the arguments bundle, which the framework restores
            // when it recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * A public no-argument constructor lets the framework re-create the fragment after a
         * process or configuration restart.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The same layout is inflated whatever the section number; false leaves attaching the
            // view to the container.
            View rootView = inflater.inflate(R.layout.fragment_kalan_statistics, container, false);

            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter calls this only when no fragment exists yet for a position, and it keeps
            // each created fragment in memory afterwards. Any position outside 0 to 2 falls back
            // to SaymaFragment.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new GunlukProgFragment();
                    break;
                case 1:
                    fragment = new SaymaFragment();
                    break;
                case 2:
                    fragment = new KalanStatisticsFragment();
                    break;
                default:
                    fragment = new SaymaFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased with the current default locale, which loadLocale may have
            // changed. Any position outside 0 to 2 has no title and returns null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }
    }

}
