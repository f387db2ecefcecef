/*
 * Builds the settings screen, which applies the saved language and bar colors and then shows
 * AyarlarFragment filling the whole content area. Both Up and Back start the main screen, with the
 * slide animations reversed relative to the main screen's own transitions. setActBarColor is
 * static and takes the activity to color, so other screens can reuse it. It reads the same
 * "AyarlarPrefs" file that the main screen uses.
 */
package com.galtetro.dersi.takip.et.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;

import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.fragment.AyarlarFragment;

import java.util.Locale;

public class AyarlarActivity extends AppCompatActivity {

    ActionBar actionBar;
    String[] COLORS = {
        "#ffffff",
        "#111111",
        "#B45AC5",
        "#0084D7",
        "#F56200",
        "#26B062"
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the title string is looked up, so the title uses the saved language.
        loadLocale();
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.title_activity_ayarlar_deneme));
        setActBarColor(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This uses the framework FragmentManager, not the support one. Replacing into
        // android.R.id.content places the fragment in the window's root content view without a
        // layout file.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new AyarlarFragment()).commit();
    }
    public void changeLang(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }

    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String langPref = "Language";
        String language = prefs.getString(langPref, "stock");
        if(!language.equals("stock")) changeLang(language);
    }

    /**
     * Colors the bar and the window of the settings screen passed in.
     */
    public static void setActBarColor(Activity ac) {
        // Throws ClassCastException unless the activity passed in is an AppCompatActivity, and the
        // activity must have an action bar.
        ActionBar actionBar = ((AppCompatActivity) ac).getSupportActionBar();

        SharedPreferences prefs = ac.getSharedPreferences("AyarlarPrefs", Context.MODE_PRIVATE);
        String arka_plan = prefs.getString("THEME_BG_COLOR", "#ffffff");
        String ana_renk = prefs.getString("THEME_TEXT_COLOR", "#0084D7");
        boolean arka_plan_1= prefs.getBoolean("THEME_BG_1",false);
        // The same choice as the main screen: the background color when THEME_BG_1 is set,
        // otherwise the text color.
        String cs = !arka_plan_1 ? ana_renk : arka_plan;
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(cs)));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = ac.getWindow();
            window.setNavigationBarColor(Color.parseColor(cs));
            window.setStatusBarColor(Color.parseColor(cs));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            // Up starts the main screen, and the item is still passed on to the superclass, whose
            // result is returned.
            case android.R.id.home:
                intent2Act(AnaEkranVPActivity.class);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onBackPressed() {
        intent2Act(AnaEkranVPActivity.class);
    }


    public void intent2Act(Class hedef) {
        // The intent is built from the application context; the animations mirror the main
        // screen's slide_in_left and slide_out_left_i pair.
        Intent intent = new Intent(getApplicationContext(), hedef);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_i, R.anim.slide_out_left);
    }


}
