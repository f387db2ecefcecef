/*
 * Shows a seven-page tabbed editor with one page per weekday, and saves each page's settings in
 * the "TimePrefs" preferences, with keys suffixed by the page index 0 to 6. Each page's fragment
 * resets the static slot counters, then calls the two addNumPicker builders in a fixed order to
 * fill the shared static picker and label arrays. Picker listeners write each change at once
 * through the shared static editor. The lesson-count picker also hides or shows break rows through
 * dersAyar. onStop reschedules alarms through AlarmSet when the default preferences enable them,
 * and the page also loads a banner ad that hides itself if loading fails.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class AActivity extends ActionBarActivity implements
        ActionBar.TabListener
{

    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Static so that onTabSelected and the fragments share one pager; it is assigned in
     * haftalikFull.
     */
    static ViewPager mViewPager;

    /**
     * Slot 0 holds the lesson-count picker, slot 1 the hour and slot 2 the minute; each page that
     * builds its view overwrites them.
     */
    static NumberPicker[] npArray = new NumberPicker[3];
    /**
     * Only slots 0 and 1 get labels, because the hour and minute pickers share a single heading.
     */
    static TextView[] tvArray = new TextView[3];
    /**
     * Reallocated with 15 slots each time a page builds its view; slot 0 is the duration picker
     * and slots 1 to 14 are break pickers.
     */
    static NumberPicker[] npArrayDT;
    static TextView[] tvArrayDT;
    /**
     * These label strings are filled from resources in onCreate, and the static builders read
     * them, so onCreate must run before any page builds its view.
     */
    static String str_TENEFFUS_SURESI;
    static String str_DERS_SURESI;
    static String str_OKULUN_BASLANGIC_ZAMANI;
    static String str_DERS_SAYISI;
    static String str_TAMAM;

    /**
     * Static handles to "TimePrefs", set in onCreate; every picker and checkbox listener commits
     * through this one editor.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Next free slot in npArray and npArrayDT; onCreateView resets both counters to 0 before it
     * builds a page.
     */
    static int iNumP = 0;
    static int iNumPDT = 0;

    /**
     * Read from "AyarlarPrefs" with an empty default, so getPageTitle never calls equals on null.
     */
    String language;

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before haftalikFull, because adding the tabs calls getPageTitle, which reads
        // language.
        dilogren();
        actionBar = getSupportActionBar();

        // Needs actionBar, which is assigned on the line above.
        setActBarColor();

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Opened before haftalikFull, because the fragments the pager creates read and write
        // through these static fields.
        prefs = getSharedPreferences("TimePrefs", MODE_PRIVATE);
        editor = prefs.edit();

        str_DERS_SAYISI = getResFromId(R.string.ders_sayisi);
        str_DERS_SURESI = getResFromId(R.string.ders_suresi);
        str_OKULUN_BASLANGIC_ZAMANI = getResFromId(R.string.okulun_baslangic_zamani);
        str_TENEFFUS_SURESI = getResFromId(R.string.teneffus_suresi);
        str_TAMAM = getResFromId(R.string.tamam);

        // Stores false under HAFTALIK_SISTEM on every creation; commit writes synchronously before
        // the layout is built.
        editor.putBoolean("HAFTALIK_SISTEM", false).commit();
        haftalikFull();

        // The flag is saved before the dialog is shown, so the tips appear only on the first
        // opening.
        if (!prefs.getBoolean("ILK_ACILIS_ayarlama", false))
        {
            editor.putBoolean("ILK_ACILIS_ayarlama", true).commit();
            alertInfo();
        }
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        SharedPreferences shr = PreferenceManager.
                getDefaultSharedPreferences(AActivity.this);
        // Reads the app's default preferences, which are separate from "TimePrefs" and
        // "AyarlarPrefs".
        if (shr.getBoolean("prefAninda", false))
        {
            AlarmSet alarmSet = new AlarmSet(AActivity.this, 5);
            alarmSet.AlarmKur();
        }
        if (shr.getBoolean("prefHatirlatma", false))
        {
            // The REMIND_TIME value falls back to 60 when it was never stored.
            int zaman = getSharedPreferences("TimePrefs", MODE_PRIVATE).
                    getInt("REMIND_TIME", 60);
            AlarmSet alarmSet = new AlarmSet(AActivity.this, zaman, 7);
            alarmSet.AlarmKur();
        }
    }

    private void dilogren()
    {
        String LANGUAGE = "Language";
        language = getSharedPreferences("AyarlarPrefs",
                MODE_PRIVATE).getString(LANGUAGE, "");
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction
            fragmentTransaction)
    {
        // Tab index and page index are the same; the page listener in haftalikFull keeps them in
        // step in the other direction.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction
            fragmentTransaction)
    {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction 
    fragmentTransaction)
    {

    }

    /**
     * Maps 0..5 to 1..6, and 6 or above to 0. In getPageTitle, days[gunDonustur(i) + 1] turns page
     * 0 into index 2 (Monday) and page 6 into index 1 (Sunday) of DateFormatSymbols.getWeekdays.
     */
    public static int gunDonustur(int gun)
    {
        int r = 0;
        if (gun < 6)
        {
            r = gun + 1;
        }
        return r;
    }

    /**
     * Builds the slot at iNumP and advances the counter by one. A page calls this twice after a
     * reset: the first call, with iNumP 0, adds the lesson-count label and a 2..15 picker; the
     * second, with iNumP 1, adds the start-time heading and a row holding the hour and minute
     * pickers in slots 1 and 2.
     */
    public static void addNumPicker(Context context, LinearLayout LL,
                                    int sectionNumber)
    {
        if (iNumP < npArray.length)
        {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams paramsT =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams npParams;

            LinearLayout ll;

            // The slot after the hour picker; when iNumP is 1, this is 2, the last slot of
            // npArray.
            final int MINUTE = iNumP + 1;

            params.gravity = Gravity.CENTER;

            params.setMargins(0, convertDpToPixel(context, 10), 0,
                    convertDpToPixel(context, 10));

            paramsT.setMargins(0, convertDpToPixel(context, 10), 0,
                    convertDpToPixel(context, 10));

            // With a three-slot array, this is true only when iNumP is 1.
            if (iNumP == npArray.length - 2)
            {
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                npParams = new LinearLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Equal weights split the row evenly between the hour and minute pickers.
                npParams.weight = 1;

                npArray[iNumP] = new NumberPicker(context);
                numPickerOzellik(npArray[iNumP], 0, 23, true, true, sectionNumber);
                // Restores the saved hour for this page, or 0 if none was stored.
                npArray[iNumP].setValue(prefs.getInt("val_HOUR_" +
                        sectionNumber, 0));

                npArray[MINUTE] = new NumberPicker(context);
                numPickerOzellik(npArray[MINUTE], 0, 59, true, true, sectionNumber);
                npArray[MINUTE].setValue(prefs.getInt("val_MINUTE_" +
                        sectionNumber, 0));

                ll.addView(npArray[iNumP], npParams);
                ll.addView(npArray[MINUTE], npParams);

                tvArray[iNumP] = new TextView(context);
                tvArray[iNumP].setText(str_OKULUN_BASLANGIC_ZAMANI);
                tvArray[iNumP].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvArray[iNumP].setBackgroundColor(Color.
                        parseColor(getColor(context)));
                tvArray[iNumP].setTextColor(Color.WHITE);
                tvArray[iNumP].setGravity(Gravity.CENTER);
                LL.addView(tvArray[iNumP], paramsT);

                LL.addView(ll, params);
            } else
            {
                tvArray[iNumP] = new TextView(context);

                npArray[iNumP] = new NumberPicker(context);
                String str = str_DERS_SAYISI;
                // No wrap and no zero padding; the saved value defaults to the minimum of 2.
                numPickerOzellik(npArray[iNumP], 2, 15, false, false, sectionNumber);
                npArray[iNumP].setValue(prefs.getInt("DERS_SAYISI_" +
                        sectionNumber, 2));

                tvArray[iNumP].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvArray[iNumP].setText(str);
                tvArray[iNumP].setBackgroundColor(Color.
                        parseColor(getColor(context)));
                tvArray[iNumP].setTextColor(Color.WHITE);
                tvArray[iNumP].setGravity(Gravity.CENTER);
                LL.addView(tvArray[iNumP], paramsT);
                LL.addView(npArray[iNumP], params);
            }
            // Advances by one even on the time branch, which fills two slots.
            iNumP++;
        }
    }

    /**
     * Scales by densityDpi/160 and truncates; for example, 10 dp gives 30 px at 480 dpi and 15 px
     * at 240 dpi.
     */
    public static int convertDpToPixel(Context context, int dp)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp *	(metrics.densityDpi / 160f);
        return  (int) px;
    }

    /**
     * Starts activity c; when e is true it turns off the transition animation, otherwise it uses
     * the slide-in and slide-out animations.
     */
    public void intent2Act(Class c, boolean e)
    {
        Intent intent = new Intent(getApplicationContext(), c);
        startActivity(intent);
        if (e)
        {
            overridePendingTransition(0, 0);
        }
        else
        {
            overridePendingTransition(R.anim.slide_in_left_i,
                    R.anim.slide_out_left);
        }
    }

    public static void numPickerOzellik(NumberPicker np, int ilkDeger,
                                        int sonDeger, boolean bWSW, boolean bZero,
                                        int sectionNumber)
    {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setMinValue(ilkDeger);
        np.setMaxValue(sonDeger);
        np.setWrapSelectorWheel(bWSW);
        if (bZero)
        {
            // Pads to two digits, so 5 shows as "05".
            np.setFormatter(new NumberPicker.Formatter()
            {
                @Override
                public String format(int i)
                {
                    return String.format("%02d", i);
                }
            });
        }
    }


    /**
     * Sets the top value to dersSayisi - 2 and labels value i as the gap between lessons i+1 and
     * i+2; with 6 lessons, 0 shows "1.Ders - 2.Ders" and 4 shows "5.Ders - 6.Ders".
     */
    public static void ogleArasiYenile(NumberPicker np, int dersSayisi)
    {
        np.setMaxValue(dersSayisi - 2);
        np.setFormatter(new NumberPicker.Formatter()
        {
            @Override
            public String format(int i)
            {
                return i + 1 + ".Ders" + " - " + (i + 2) + ".Ders";
            }
        });
    }

    /**
     * Shows msg as a long toast when islong is true, and as a short one otherwise.
     */
    public static void tbY(Context context, String msg, boolean islong)
    {
        if (islong)
        {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the slot at iNumPDT and advances the counter. Slot 0 stores under
     * DERS_SURESI_<section>, and slot n stores under TENEFFUS_SURESI<n>_<section>. Slot 1 also
     * adds the shared break heading first, so each later slot adds a label and then a picker.
     */
    public static void addNumPicker(Context context, LinearLayout ll,
                                    String str, int sectionNumber)
    {
        if (iNumPDT < npArrayDT.length)
        {

            npArrayDT[iNumPDT] = new NumberPicker(context);

            npArrayDT[iNumPDT].setDescendantFocusability(NumberPicker.
                                                         FOCUS_BLOCK_DESCENDANTS);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Nineteen labels, from "0" to "90" in steps of 5; the picker's value is an index into
            // them.
            String beserArray[] = new String[19];

            for (int j = 0; j < beserArray.length; j++)
            {
                beserArray[j] = j * 5 + "";
            }

            npArrayDT[iNumPDT].setDisplayedValues(beserArray);
            npArrayDT[iNumPDT].setMinValue(0);
            npArrayDT[iNumPDT].setMaxValue(beserArray.length - 1);
            npArrayDT[iNumPDT].setOnValueChangedListener(new NumberPicker.
                    OnValueChangeListener()
            {
                // Captures the slot number at creation, because iNumPDT keeps changing as later
                // slots are built.
                final int yeni = iNumPDT;

                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal)
                {
                    if (yeni > 0)
                    {
                        // Saves minutes, not the index: for slot 3 on page 2, index 4 stores 20
                        // under "TENEFFUS_SURESI3_2".
                        editor.putInt("TENEFFUS_SURESI" + yeni + "_" +
                                sectionNumber, newVal * 5);
                    }
                    else
                    {
                        editor.putInt("DERS_SURESI_" + sectionNumber, newVal * 5);
                    }
                    editor.commit();
                }
            });

            if (iNumPDT > 0)
            {
                // Integer division turns minutes back into an index, so 20 gives 4, and a stored
                // 23 would also give 4 and show 20.
                npArrayDT[iNumPDT].setValue(prefs.getInt
                        ("TENEFFUS_SURESI" + iNumPDT + "_" + sectionNumber, 0) / 5);
            }
            else
            {
                npArrayDT[iNumPDT].setValue(prefs.getInt
                        ("DERS_SURESI_" + sectionNumber, 0) / 5);
            }

            params.gravity = Gravity.CENTER;

            params.topMargin = convertDpToPixel(context, 15);

            paramsT.gravity = Gravity.CENTER;

            paramsT.topMargin = convertDpToPixel(context, 15);

            tvArrayDT[iNumPDT] = new TextView(context);
            tvArrayDT[iNumPDT].setText(str);
            tvArrayDT[iNumPDT].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tvArrayDT[iNumPDT].setBackgroundColor(Color.parseColor(getColor
                    (context)));
            tvArrayDT[iNumPDT].setTextColor(Color.WHITE);
            tvArrayDT[iNumPDT].setGravity(Gravity.CENTER);

            // The duration label spans the full width; break labels wrap their text and are
            // centred.
            LinearLayout.LayoutParams p = iNumPDT == 0 ? paramsT : params;
            if (iNumPDT == 1)
            {
                TextView tvTT = new TextView(context);
                tvTT.setText(str_TENEFFUS_SURESI);
                tvTT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tvTT.setBackgroundColor(Color.parseColor(getColor(context)));
                tvTT.setTextColor(Color.WHITE);
                tvTT.setGravity(Gravity.CENTER);
                ll.addView(tvTT, paramsT);
            }
            ll.addView(tvArrayDT[iNumPDT], p);
            ll.addView(npArrayDT[iNumPDT], params);

            iNumPDT++;
        }
    }

    @Override
    public void onBackPressed()
    {

        // Back does not call super; it starts AnaEkranVPActivity with the slide animation.
        intent2Act(AnaEkranVPActivity.class, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.action_bar_ayarlama2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean b;
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                intent2Act(AnaEkranVPActivity.class, false);
                b = true;
                break;
            }
            // Switches to BActivity with no transition animation.
            case R.id.toggle_h:
            {
                intent2Act(BActivity.class, true);
                b = true;
                break;
            }
            case R.id.action_info:
            {
                alertInfo();
                b = true;
                break;
            }
            default:
            {
                b = super.onOptionsItemSelected(item);
            }
        }
        return b;
    }

    /**
     * Must run after actionBar and language are set: it turns on tab mode, sets the layout, starts
     * the ad load, attaches the pager and adds one tab per page.
     */
    public void haftalikFull()
    {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setContentView(R.layout.activity_a);
        final AdView adView = (AdView) AActivity.this.findViewById(R.id.adView);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // On failure, slides the ad down by its own height and then removes it from the
                // layout.
                adView.animate().translationY(adView.getHeight()).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Keeps the selected tab in step when the user swipes between pages.
        mViewPager.setOnPageChangeListener(new ViewPager.
                SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int i)
            {
                actionBar.setSelectedNavigationItem(i);
            }
        });

        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++)
        {
            actionBar.addTab(
                    actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this)
            );
        }

    }

    /**
     * Calendar gives 1 for Sunday through 7 for Saturday. After subtracting 1, Sunday becomes 6
     * and the other days shift down by one, so Monday is 0, matching the page order; Wednesday
     * gives 4, then 3, then 2.
     */
    public int currentDayHesap()
    {
        Calendar now = Calendar.getInstance();
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
        {
            dayOfWeek = 6;
        }
        else
        {
            dayOfWeek = dayOfWeek - 1;
        }
        return dayOfWeek;
    }

    /**
     * Needs str_TAMAM for the button, so it can only run after onCreate has loaded it; with
     * setCancelable(false), the button is the only way to close the dialog.
     */
    public void alertInfo()
    {
        AlertDialog.Builder infoAlert = new AlertDialog.Builder(AActivity.this);
        infoAlert.setTitle(getResFromId(R.string.ders_teneffus_ayarlama_ipuclari_baslik));
        infoAlert.setMessage(getResFromId(R.string.ders_teneffus_ayarlama_ipuclari_icerik)).
                setCancelable(false).setPositiveButton(str_TAMAM, new DialogInterface.
                OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = infoAlert.create();
        alert.show();
    }

    /**
     * Seven pages, from Monday (0) to Sunday (6), each a PlaceholderFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i)
        {
            // Passes i + 1, and newInstance subtracts 1, so the stored section number equals the
            // page index.
            return PlaceholderFragment.newInstance(i + 1);
        }

        @Override
        public int getCount()
        {
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int i)
        {
            String s = "";
            // The value "stock" takes day names from the device locale; any other value uses the
            // app's string array.
            if (language.equals("stock"))
            {
                DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
                String days[] = symbols.getWeekdays();
                s = days[gunDonustur(i) + 1];
            }
            else
            {
                // Indexed by page, so the daysofweek array needs at least seven entries, Monday
                // first.
                String lang[] = getResources().getStringArray(R.array.daysofweek);
                s = lang[i];
            }
            return s;
        }

    }

    /**
     * Shows children 0 to 2v of llDT and hides the rest. The layout is duration
     * label and picker, a break heading, then a label and picker per break, so v lessons leave v-1
     * breaks visible. For example, v = 2 keeps children 0 to 4, one break.
     */
    public static void dersAyar(int v, LinearLayout l)
    {
        for (int i = l.getChildCount() - 1; i >= 0; i--)
        {
            // Every child is reset on each call, so rows hidden for a smaller count come back when
            // v grows.
            int visibility = View.VISIBLE;
            if (i > v * 2)
            {
                visibility = View.GONE;
            }
            l.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Builds one weekday page from the static builders and wires its pickers and checkbox to
     * "TimePrefs".
     */
    public static class PlaceholderFragment extends Fragment
    {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber)
        {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber - 1);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {

            final View view = inflater.inflate(R.layout.fragment, container,
                    false);

            CheckBox cb;

            final int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

            // New arrays per build, so the static arrays only ever reference the most recently
            // built page's views.
            npArrayDT = new NumberPicker[15];

            tvArrayDT = new TextView[15];

            LinearLayout llDers, llDT;

            llDers = (LinearLayout) view.findViewById(R.id.LL_DERS);

            final LinearLayout ll = (LinearLayout) view.findViewById(R.id.LL_AYAR);

            llDT = (LinearLayout) view.findViewById(R.id.LL_DT);

            view.findViewById(R.id.LL_CHECKBOX).setVisibility(View.VISIBLE);

            cb = (CheckBox) view.findViewById(R.id.checkBox);

            // A click anywhere on the checkbox row is forwarded to the checkbox.
            view.findViewById(R.id.LL_CHECKBOX)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            cb.performClick();
                        }
                    });

            // Registered before setChecked, so when the restored state differs from the current
            // one, this listener shows or hides LL_OKUL and saves the value.
            cb.setOnCheckedChangeListener(new CompoundButton.
                    OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {
                    int check = View.GONE;
                    if (isChecked)
                    {
                        check = View.VISIBLE;
                    }
                    view.findViewById(R.id.LL_OKUL).setVisibility(check);
                    editor.putBoolean("OKUL_VAR_MI_TOGGLE" + sectionNumber, isChecked);
                    editor.commit();
                }
            });

            // Pages with no stored value start checked.
            cb.setChecked(prefs.getBoolean("OKUL_VAR_MI_TOGGLE" + sectionNumber, true));

            // Both counters must be 0 here, so this page's pickers fill the slots from the start.
            iNumP = 0;
            iNumPDT = 0;

            AActivity.addNumPicker(getActivity(), llDers, sectionNumber);

            // The listener can only be attached after the first builder call has created
            // npArray[0]. Each change saves the count and resizes the visible break rows.
            npArray[0].setOnValueChangedListener(new NumberPicker.
                    OnValueChangeListener()
            {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i,
                                          int nV)
                {
                    editor.putInt("DERS_SAYISI_" + sectionNumber, nV);
                    editor.commit();
                    dersAyar(nV, llDT);
                }
            });

            // The second call hits the time branch and fills npArray[1] and npArray[2], which the
            // next two listeners need.
            AActivity.addNumPicker(getActivity(), ll, sectionNumber);

            npArray[1].setOnValueChangedListener(new NumberPicker.
                    OnValueChangeListener()
            {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal)
                {
                    editor.putInt("val_HOUR_" + sectionNumber, newVal);
                    editor.commit();
                }
            });

            npArray[2].setOnValueChangedListener(new NumberPicker.
                    OnValueChangeListener()
            {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal)
                {
                    editor.putInt("val_MINUTE_" + sectionNumber, newVal);
                    editor.commit();
                }
            });

            AActivity.addNumPicker(getActivity(), llDT, str_DERS_SURESI,
                    sectionNumber);

            // Makes 15 calls, but slot 0 is already taken, so only 14 fit in the 15-slot array and
            // the bound check skips the last call; the break labels run from "1." to "14.".
            for (int i = 0; i < 15; i++)
            {
                AActivity.addNumPicker(getActivity(), llDT,
                        (i + 1) + "." + str_TENEFFUS_SURESI, sectionNumber);
            }
            // Sets the starting visibility from the restored count: llDT has 31 children (indexes
            // 0 to 30), so 15 lessons shows all of them, and 2 lessons shows indexes 0 to 4.
            dersAyar(npArray[0].getValue(), llDT);

            return view;
        }
    }

    /**
     * Returns the stored background colour when THEME_BG_1 is true, otherwise the text colour;
     * with nothing stored, that is "#0084D7". Callers pass the result to Color.parseColor.
     */
    public static String getColor(Context c)
    {
        SharedPreferences sp =
                c.getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        String bgColor = sp.getString("THEME_BG_COLOR", "#ffffff");
        String textColor = sp.getString("THEME_TEXT_COLOR", "#0084D7");
        boolean arkaplan1 = sp.getBoolean("THEME_BG_1", false);
        return arkaplan1 ? bgColor : textColor;
    }

    public String getResFromId(int id2Res)
    {
        return getResources().getString(id2Res);
    }

    /**
     * Applies the theme colour to the action bar and to its stacked tab bar.
     */
    public void setActBarColor()
    {
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getColor(getApplicationContext()))));

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(getColor(getApplicationContext()))));

        // The window navigation-bar and status-bar colour setters exist only from API 21.
        if (Build.VERSION.SDK_INT >= 21)
        {
            getWindow().setNavigationBarColor(Color.parseColor(getColor(getApplicationContext())));
            getWindow().setStatusBarColor(Color.parseColor(getColor(getApplicationContext())));
        }
    }

}
