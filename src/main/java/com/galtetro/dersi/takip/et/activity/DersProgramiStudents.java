/*
 * A weekly timetable editor for students, built as a grid with one row per day and one column per
 * lesson slot, where each enabled cell lets the user pick a lesson from a stored list. onCreate
 * reads per-day lesson counts from "TimePrefs" and sizes dersarray to the largest count. tApply
 * then builds either an empty-state message or the editable grid through createTableLayout. Picks
 * live in dersarray until save() writes them as "DERS_PROG_Liste", which createTableLayout reads
 * back on the next build. The lesson list itself is edited in the DersleriGoster dialog and kept
 * in "DersProgramPrefs".
 */
package com.galtetro.dersi.takip.et.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtetro.dersi.takip.et.R;

import java.text.Collator;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class DersProgramiStudents extends ActionBarActivity {
    /**
     * Read from "AyarlarPrefs" with an empty default; tApply and goruntuleme compare it to "stock"
     * to choose between locale weekday names and the app's own day-name arrays.
     */
    String language;

    /**
     * Indexed [day][slot], with day 0 (Monday) to 6 and slot 0 to DERS_SAYISImax-1; each cell
     * holds a lesson name or the "Ders,Bos.." marker for an empty cell.
     */
    String[][] dersarray;
    /**
     * Largest per-day lesson count, never below 2; it sets the number of lesson columns in both
     * the grid and the preview.
     */
    int DERS_SAYISImax;
    /**
     * Lessons per day; a day that is toggled off counts as 2.
     */
    private int DERS_SAYISIarr[];
    SharedPreferences prefs;

    SharedPreferences.Editor editor;

    ActionBar actionBar;

    String str_DERS_SECINIZ;
    String str_MIN_CHAR_MESSAGE;
    String str_ERROR_CHAR_MESSAGE;
    String str_KAYITLI_DERS_YOK;
    String str_DERS;
    String str_TAMAM;

    /**
     * Sorted lesson names offered by each cell's choice dialog; tApply clears and refills it from
     * "DersProgramPrefs".
     */
    ArrayList<String> spinneritem = new ArrayList<>();
    /**
     * Set by Back and Home after they save, so that onStop does not save a second time.
     */
    boolean kaydettim = false;
    /**
     * True while no lessons are stored and tApply shows only the empty message; every save path
     * skips save() while it is set.
     */
    boolean eleman = false;
    /**
     * Set once tApply has built a grid; onStop saves only after that.
     */
    boolean islemleriyaptim = false;
    /**
     * True while the read-only preview is on screen; goruntuleme flips it.
     */
    boolean viewmode = false;

    /**
     * Text left in the add field when the lesson dialog was closed; it is put back the next time
     * the dialog opens.
     */
    String DERS_ISMI = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before tApply, which calls language.equals and would fail if language had not
        // been read.
        dilogren();

        // actionBar has to be assigned before setActBarColor, which styles it.
        actionBar = getSupportActionBar();
        setActBarColor();

        setContentView(R.layout.activity_ders_programi_students);
        final AdView adView = (AdView) findViewById(R.id.adView);
        // The banner is shown once an ad loads; on failure it slides down by its own height and is
        // then set to GONE.
        adView.setAdListener(new AdListener() {

            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int error) {
                adView.animate().translationY(adView.getHeight()).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator a) {
                        super.onAnimationEnd(a);
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        actionBar.setDisplayHomeAsUpEnabled(true); //geri tusu ekler

        // "TimePrefs" holds the day toggles, the per-day counts and the saved grid strings; the
        // same editor is reused by save().
        prefs = getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Strings are cached before tApply because building the grid compares cell text against
        // str_DERS_SECINIZ.
        str_DERS_SECINIZ = getResFromId(R.string.ders_seciniz);
        str_MIN_CHAR_MESSAGE = getResFromId(R.string.min_char_message);
        str_ERROR_CHAR_MESSAGE = getResFromId(R.string.error_char_message);
        str_KAYITLI_DERS_YOK = getResFromId(R.string.kayitli_ders_yok);
        str_DERS = getResFromId(R.string.ders);
        str_TAMAM = getResFromId(R.string.tamam);

        // A missing count defaults to 2, and a day that is toggled off is forced to 2 whatever
        // count it has stored.
        DERS_SAYISIarr = new int[7];
        for (int i = 0; i < 7; i++) {
            if (prefs.getBoolean ("OKUL_VAR_MI_TOGGLE"+i, true))
                DERS_SAYISIarr[i] = prefs.getInt("DERS_SAYISI_" + i, 2);
            else
                DERS_SAYISIarr[i] = 2;
        }

        // Starting from 2 gives at least two columns. For example, counts {4, 6, 2, 2, 2, 2, 2}
        // give 6.
        DERS_SAYISImax = 2;
        for (int t = 0; t < DERS_SAYISIarr.length; t++) {
            if (DERS_SAYISIarr[t] > DERS_SAYISImax) {
                DERS_SAYISImax = DERS_SAYISIarr[t];
            }
        }

        // Cells past a day's own count keep the "Ders" filler until the grid is built, which gives
        // every hidden cell its stored lesson or the empty marker. save() writes only the first
        // DERS_SAYISIarr[i] cells of each day, so the filler is never stored.
        dersarray = new String[7][DERS_SAYISImax];

        for (int f = 0; f < 7; f++) {
            for (int g = 0; g < DERS_SAYISImax; g++) {
                dersarray[f][g] = "Ders";
            }
        }

        // Runs only after the counts, dersarray and strings are set, because createTableLayout
        // reads all three.
        tApply();

        // The flag is committed before the tips dialog, so the dialog appears only on the first
        // launch.
        if (!prefs.getBoolean("ILK_ACILIS_ders_prog", false)) {
            editor.putBoolean("ILK_ACILIS_ders_prog", true).commit();
            alertInfo();
        }
    }

    void dilogren () {
        SharedPreferences sharedPreferences = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        language = sharedPreferences.getString("Language", "");
    }

    /**
     * Builds a rowCount by columnCount table. Row 0 holds the headers from cv, column 0 holds the
     * day labels from rv, and each other cell (i, j) is day i-1, slot j-1. With goruntuleme true
     * the cells are read-only text taken from dersarray. With goruntuleme false each visible cell
     * shows the stored lesson, writes its value into dersarray and opens a picker when tapped.
     */
    private TableLayout createTableLayout (String[] rv, String[] cv, int rowCount, int columnCount, boolean goruntuleme) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

        final TableLayout tableLayout = new TableLayout(this);
        tableLayout.setBackgroundColor(Color.GRAY);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        tableRowParams2.setMargins(1, 1, 1, 1);

        // A missing "DERS_PROG_T" leaves every enabled cell visible.
        String GENEL = prefs.getString("DERS_PROG_T", null);
        boolean isEmpty = false;
        if (GENEL == null)
            isEmpty = true;

        // A missing "DERS_PROG_Liste" leaves s null, so each visible cell shows the choose prompt.
        String GENEL2 = prefs.getString("DERS_PROG_Liste", null);
        boolean dersIsEmpty = false;
        if (GENEL2 == null)
            dersIsEmpty = true;

        // Row i uses line i-1 of both stored strings, one line per day in the format that save()
        // writes.
        for (int i = 0; i < rowCount; i++) {
            String splited = null;
            if (i > 0) {
                if(!isEmpty)
                    splited = GENEL.split("\\n")[i - 1];
            }
            String dersSplited = null;
            if (i > 0) {
                if(!dersIsEmpty)
                    dersSplited = GENEL2.split("\\n")[i - 1];
            }
            TableRow tableRow = new TableRow(this);
            tableRow.setBackgroundColor(Color.BLACK);
            // Header row 0 reads the toggle with index -1, but that value is never used, because
            // every cell in row 0 takes the header branch.
            boolean okulVar = prefs.getBoolean ("OKUL_VAR_MI_TOGGLE"+(i-1), true);
            for (int j = 0; j < columnCount; j++) {
                // okulVar is narrowed column by column and stays false once it turns false. A cell
                // is enabled only while the day is toggled on and j-1 is below that day's count;
                // with a count of 3, columns 1 to 3 are enabled and the rest are hidden.
                if (i != 0 && j != 0) {
                    if(okulVar && DERS_SAYISIarr[i-1] > j-1)
                        okulVar = true;
                    else
                        okulVar = false;
                    boolean b = true;
                    if(okulVar) {
                        if (!isEmpty) {
                            // The flag line is space-separated booleans. "true false true" holds 2
                            // spaces, so columns 1 to 3 read a flag and later columns default to
                            // visible.
                            if (strStrCount(splited, " ") >= j - 1) {
                                b = Boolean.parseBoolean(splited.split("\\s+")[j - 1]);
                            } else {
                                b = true;
                            }
                        }
                    } else {
                        b = false;
                    }
                    String s = null;
                    if (!dersIsEmpty) {
                        // The lesson line is "|"-separated. "A|B" holds one separator, so columns
                        // 1 and 2 read a name and column 3 keeps s null.
                        if (strStrCount(dersSplited, "|") >= j - 1) {
                            s = dersSplited.split("\\|")[j - 1];
                        }
                    }

                    if (b) {
                        final RelativeLayout rl = new RelativeLayout(this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        // The coloured background view fills the cell; in edit mode it is also the
                        // tap target for the picker.
                        View v = new View(this);
                        v.setBackgroundColor(Color.parseColor(getColorx(1)));
                        if (goruntuleme)
                            rl.addView(v, params);
                        else
                            rl.addView(v);

                        final TextView tv = new TextView(this);
                        // In preview, long names scroll as a single-line marquee instead of
                        // wrapping; setSelected(true) is what lets the marquee run.
                        if (goruntuleme) {
                            tv.setSelected(true);
                            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            tv.setSingleLine(true);
                            tv.setMarqueeRepeatLimit(-1);
                        }
                        LinearLayout ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        TextView tv2 = new TextView(this);
                        tv2.setText("▼");
                        tv.setTextColor(Color.parseColor(getColorx(2)));
                        tv2.setTextColor(Color.parseColor(getColorx(2)));
                        // Preview shows the current unsaved picks from dersarray, and shows the
                        // generic lesson label in empty cells.
                        if (goruntuleme) {
                            s = dersarray[i - 1][j - 1];
                            if (s != null && s.equals("Ders,Bos.."))
                                s = str_DERS;
                        }

                        // In edit mode the stored empty marker is shown as the choose prompt.
                        if (s != null && s.equals("Ders,Bos.."))
                            s = str_DERS_SECINIZ;

                        if (s != null)
                            tv.setText(s);
                        else {
                            tv.setText(str_DERS_SECINIZ);
                        }

                        // Turns the prompt back into the marker, so dersarray never holds the
                        // localized prompt text and save() always writes the language-neutral
                        // marker.
                        String text = tv.getText().toString();
                        if (text.equals(str_DERS_SECINIZ))
                            text = "Ders,Bos..";

                        if (!goruntuleme) {
                            dersarray[i - 1][j - 1] = text;
                        }
                        final int i1 = i;
                        final int j1 = j;
                        final Context students = this;
                        if (!goruntuleme) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final AlertDialog.Builder singlechoicedialog = new AlertDialog.Builder(students);
                                    // Items are read from spinneritem when the cell is tapped. The
                                    // current text preselects its entry, and a prompt not found in
                                    // the list gives -1, which leaves nothing preselected.
                                    final String[] items = spinneritem.toArray(new String[spinneritem.size()]);
                                    singlechoicedialog.setTitle(str_DERS_SECINIZ);
                                    int spinnerPosition = spinneritem.indexOf(tv.getText().toString());
                                    singlechoicedialog.setSingleChoiceItems(items, spinnerPosition, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {

                                            String selected = items[item];
                                            tv.setText(selected);
                                            String text = selected;
                                            if (text.equals(str_DERS_SECINIZ))
                                                text = "Ders,Bos..";
                                            // The pick goes into dersarray at once, but it reaches
                                            // prefs only when save() runs.
                                            dersarray[i1 - 1][j1 - 1] = text;
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert_dialog = singlechoicedialog.create();
                                    alert_dialog.show();
                                }
                            });
                        }
                        // Pads 5dp around the text and the ▼ arrow; the arrow is added only in
                        // edit mode.
                        int x = convertDpToPixel(5);
                        ll.setPadding(x, x, x, x);
                        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llparams.weight = 1;
                        ll.addView(tv, llparams);
                        if (!goruntuleme)
                            ll.addView(tv2);
                        rl.addView(ll, params);
                        tableRow.addView(rl, tableRowParams);
                    } else {
                        // A hidden cell keeps its stored lesson, so save() does not overwrite it.
                        if (!goruntuleme)
                            dersarray[i - 1][j - 1] = s != null ? s : "Ders,Bos..";
                        // A hidden cell is drawn as a plain gray block with no text and no click
                        // handling.
                        View v = new View(this);
                        v.setBackgroundColor(Color.GRAY);
                        tableRow.addView(v, tableRowParams);
                    }

                } else {

                    // Header cells use 10sp text on the same themed background as the lesson
                    // cells.
                    final TextView textView = new TextView(this);
                    textView.setTextColor(Color.parseColor(getColorx(2)));

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    int x = convertDpToPixel(5);
                    textView.setPadding(x, x, x, x);


                    RelativeLayout rl = new RelativeLayout(this);

                    View v = new View(this);
                    v.setBackgroundColor(Color.parseColor(getColorx(1)));
                    rl.addView(v);


                    rl.addView(textView, params);

                    // The corner cell is blank. Column headers use the weighted params like the
                    // lesson cells, while the corner and the day labels use tableRowParams2, which
                    // has no weight.
                    if (i == 0 && j == 0) {
                        textView.setText(" ");
                        tableRow.addView(rl, tableRowParams2);
                    } else if (i == 0) {
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setText(cv[j - 1]);
                        tableRow.addView(rl, tableRowParams);
                    } else if (j == 0) {
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setText(rv[i - 1]);
                        tableRow.addView(rl, tableRowParams2);
                    }
                }

            }
            tableLayout.addView(tableRow, tableLayoutParams);

        }
        return tableLayout;
    }

    /**
     * Opens a full-screen dialog, which cannot be cancelled, for editing the lesson list in
     * "DersProgramPrefs". Stored entries are loaded into list, and each one is shown through
     * addItem. Done writes the size and the entries back and then calls tApply, which rebuilds the
     * grid and the picker items.
     */
    public void DersleriGoster(Context context) {
        final SharedPreferences prefs1 = getSharedPreferences("DersProgramPrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor1 = prefs1.edit();
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dersler);

        final ViewGroup mContainerView = (ViewGroup) dialog.findViewById(R.id.container);
        final View empty = dialog.findViewById(R.id.empty);

        final int DERS_BOYUTU = prefs1.getInt("DERS_PROG_BOYUTU", 0);
        final ArrayList<String> list = new ArrayList<>();

        // addItem always shows the last element and inserts it at the top, so the stored order
        // appears reversed, with the newest entry first.
        for (int i = 0; i < DERS_BOYUTU; i++) {
            empty.setVisibility(View.GONE);
            list.add(prefs1.getString ("DERS_PROG_Ders"+i, null));
            addItem(list, mContainerView, empty);
        }

        final Button bt = (Button) dialog.findViewById(R.id.button);
        final EditText et = (EditText) dialog.findViewById(R.id.editText);

        et.setText(DERS_ISMI);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trailing spaces are trimmed and newlines removed, and "|" is rejected. Both
                // characters are separators in the "DERS_PROG_Liste" format, so a name containing
                // one would break the row and cell split. At least 3 characters must remain.
                String input = bosluklariKaldir(et.getText().toString()).replace("\n", "");
                if (input.length() < 3)
                    tbY(str_MIN_CHAR_MESSAGE, false);
                else if (input.contains("|")) {
                    tbY(str_ERROR_CHAR_MESSAGE, false);
                }
                else {
                    et.setText("");
                    empty.setVisibility(View.GONE);
                    list.add(input);
                    addItem(list, mContainerView, empty);
                }
            }
        });

        Button btDONE = (Button) dialog.findViewById(R.id.buttonDONE);
        btDONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any unsent text in the field is kept for the next time the dialog opens.
                DERS_ISMI = et.getText().toString();
                // The whole list is rewritten. Older entries stored past the new size stay in
                // prefs but are never read, because every reader loops only up to
                // DERS_PROG_BOYUTU.
                editor1.putInt("DERS_PROG_BOYUTU", list.size());
                for (int i = 0; i < list.size(); i++) {
                    editor1.putString ("DERS_PROG_Ders"+i, list.get(i));
                }
                editor1.commit();
                dialog.dismiss();
                // tApply rebuilds the grid from prefs, which is why clickDers saves the current
                // picks before the dialog opens.
                tApply();
            }
        });

        // Sizes the dialog window to fill the screen; the attributes are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Bir String değerinin sonundaki boşluk karakterlerini siler
     *
     * @param str Boşlukları silinecek String değer
     * @return Yeni stringi(boşlukları silinmiş) döndürür
     */
    private String bosluklariKaldir(String str) {
        // Each pass removes at most one trailing space, and there are as many passes as str has
        // characters, so every trailing space is removed. For example "Math  " becomes "Math", an
        // all-space string ends empty, and an empty string is returned as is.
        String sonHali = str;
        for (int i = 0; i < str.length(); i++) {
            if (sonHali.charAt(sonHali.length() - 1) == ' ') {
                sonHali = sonHali.substring (0,sonHali.length() - 1);
            }
        }
        return sonHali;
    }

    /**
     * Inflates a row for the last element of arrayList and inserts it at index 0. The delete
     * button removes the first list entry equal to the row's text, so deleting one of two
     * duplicates still removes exactly one entry. When the list becomes empty the empty view is
     * shown again.
     */
    private void addItem(final ArrayList<String> arrayList, final ViewGroup mView, final View emptyView) {
        final ViewGroup newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout, mView, false);

        ((TextView) newView.findViewById(R.id.text1)).setText(arrayList.get(arrayList.size() - 1));

        newView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrayList.remove(((TextView) newView.findViewById(R.id.text1)).getText().toString());
                mView.removeView(newView);
                if (arrayList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);

                }
            }
        });
        mView.addView(newView, 0);
    }

    /**
     * Counts non-overlapping occurrences by resuming the search after each match. For example,
     * ("a|b|c", "|") gives 2.
     */
    public static int strStrCount(String mainstr, String findstr) {
        int count = 0;
        int lastIndex = 0;

        while (lastIndex != -1) {

            lastIndex = mainstr.indexOf(findstr, lastIndex);

            if (lastIndex != -1) {
                count++;
                lastIndex += findstr.length();
            }
        }
        return count;
    }

    /**
     * uzunT selects a long toast instead of a short one.
     */
    public void tbY(String streleman, boolean uzunT) {
        int length = Toast.LENGTH_SHORT;
        if (uzunT) length = Toast.LENGTH_LONG;
        Toast.makeText(getBaseContext(), streleman, length).show();
    }

    /**
     * Rebuilds the main content from prefs each time it is called and replaces everything inside
     * rlDersProg. With no stored lessons it shows a tappable message that opens the lesson dialog;
     * otherwise it refreshes spinneritem and builds the editable grid.
     */
    public void tApply() {
        final int DERS_BOYUTU = getSharedPreferences("DersProgramPrefs", Context.MODE_PRIVATE).getInt("DERS_PROG_BOYUTU", 0);
        // With no lessons eleman is set, so no save path overwrites the stored grid while only the
        // message is on screen.
        if (DERS_BOYUTU <= 0) {
            this.eleman = true;
            RelativeLayout rl = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tv.setText(str_KAYITLI_DERS_YOK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDers();
                }
            });
            rl.addView(tv, rlParams);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
            root.removeAllViews();
            root.addView(rl);
        } else {
            this.eleman = false;
            spinneritem.clear();
            ArrayList<String> derslerburaya = new ArrayList<>();
            for (int x = 0; x < DERS_BOYUTU; x++) {
                derslerburaya.add(getSharedPreferences("DersProgramPrefs", Context.MODE_PRIVATE).getString("DERS_PROG_Ders"+x, null));
            }
            // A PRIMARY-strength Collator ignores case and accents, so "biyoloji" and "Biyoloji"
            // sort as equal and names sort in the order of the current locale.
            sortArrayList(derslerburaya);
            spinneritem.addAll(derslerburaya);
            String row[] = new String[7];
            // getWeekdays() is 1-based, with Sunday at 1, so gunDonustur(i)+1 turns row 0 into
            // Monday (index 2) and row 6 into Sunday (index 1).
            if (language.equals("stock")) {
                DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
                String[] shortDays = symbols.getWeekdays();
                for (int i = 0; i < 7; i++) {
                    row[i] = shortDays[gunDonustur(i) + 1];
                }
            }
            else {
                String[] shortDays = getResources().getStringArray(R.array.daysofweek);
                for (int i = 0; i < 7; i++) {
                    row[i] = shortDays[i];
                }
            }

            // Column headers read "1. " plus the lesson label, one header for each slot up to
            // DERS_SAYISImax.
            String column[] = new String[DERS_SAYISImax];
            for (int i=0; i < column.length; i++) {
                column[i] = (i+1)+". "+str_DERS;
            }

            int rl = row.length + 1;
            int cl = column.length + 1;
            final TableLayout tableLayout = createTableLayout(row, column, rl, cl, false);

            final ScrollView sv = new ScrollView(this);
            RelativeLayout rlt = new RelativeLayout(this);

            // Nesting the table in a horizontal and a vertical scroll view lets a grid wider or
            // taller than the screen scroll both ways.
            HorizontalScrollView hsv = new HorizontalScrollView(this);
            hsv.addView(tableLayout);

            sv.addView(hsv);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(10, 10, 10, 10);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

            rlt.addView(sv, rlParams);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
            root.removeAllViews();
            root.addView(rlt);
            islemleriyaptim = true;
        }
    }

    /**
     * Toggles preview. Leaving preview saves the picks, then rebuilds the editable grid from prefs.
     * Preview uses one-letter day names and numbered columns, and has only vertical scrolling.
     */
    public void goruntuleme() {
            // Leaving preview saves, then rebuilds through tApply, which reads back the
            // "DERS_PROG_Liste" string just written. Entering preview does not save; it only draws
            // dersarray.
            if (viewmode) {
                if (!this.eleman)
                    save();
                tApply();
                viewmode = false;
            }
            else {

                String row[] = new String[7];
                if (language.equals("stock")) {
                    DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
                    String[] shortDays = symbols.getWeekdays();
                    for (int i = 0; i < 7; i++) {
                        // Locale day names are cut to their first letter to keep the preview
                        // narrow.
                        row[i] = shortDays[gunDonustur(i) + 1].substring(0, 1);
                    }
                }
                else {
                    String[] shortDays = getResources().getStringArray(R.array.daysofweekshortshort);
                    for (int i = 0; i < 7; i++) {
                        row[i] = shortDays[i];
                    }
                }

                String column[] = new String[DERS_SAYISImax];
                for (int i=0; i < column.length; i++) {
                    column[i] = (i+1) + "";
                }

                int rl = row.length + 1;
                int cl = column.length + 1;
                final TableLayout tableLayout = createTableLayout(row, column, rl, cl, true);

                final ScrollView sv = new ScrollView(this);
                RelativeLayout rlt = new RelativeLayout(this);

                sv.addView(tableLayout);

                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlParams.setMargins (10,10,10,10);
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

                rlt.addView(sv, rlParams);
                RelativeLayout root = (RelativeLayout) findViewById (R.id.rlDersProg);
                root.removeAllViews();
                root.addView(rlt);
                viewmode = true;
            }
    }

    /**
     * Saving first keeps the current picks, because Done in the dialog rebuilds the grid from
     * prefs.
     */
    public void clickDers() {
        if (!this.eleman)
            save();
        DersleriGoster(this);
    }

    /**
     * Writes seven lines, one per day, each holding that day's first DERS_SAYISIarr[i] cells
     * joined by "|" and ending with "\n". For example, a day with a count of 3 and picks A, empty,
     * B becomes "A|Ders,Bos..|B\n".
     */
    public void save() {
        String str2 = "";
        for (int i = 0; i < 7; i++) {
            String str = "";
            for (int j = 0; j < this.DERS_SAYISIarr[i]; j++) {
                str += this.dersarray[i][j];
                if (j < this.DERS_SAYISIarr[i] - 1)
                    str += "|";

            }
            str2 += str + "\n";
        }
        this.editor.putString("DERS_PROG_Liste", str2);
        editor.commit();
    }

    /**
     * Opens the given activity with a left-slide transition; this activity is not finished here.
     */
    public void intent2Act(Class c) {
        Intent intent = new Intent(getApplicationContext(), c);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_i, R.anim.slide_out_left);
    }

    public void sortArrayList (ArrayList<String> list) {
        Collator coll = Collator.getInstance(Locale.getDefault());
        coll.setStrength(Collator.PRIMARY);
        Collections.sort(list, coll);
    }

    @Override
    protected void onStop() {
        // Saves only when the grid has been built and lessons exist, so stopping while the empty
        // message is shown leaves the stored grid untouched.
        super.onStop();
        // Back and Home set kaydettim after saving themselves, so onStop() does not save a second
        // time. It is cleared here, so the stop after a later visit saves again.
        if (!kaydettim) {
            if (!this.eleman) {
                if(islemleriyaptim)
                    save();
            }
        }
        kaydettim = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_dersprog_students, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Home behaves like Back: it saves the picks and then opens the main screen.
            case android.R.id.home:
                kaydettim = true;
                if (!this.eleman) {
                    save();
                }
                intent2Act(AnaEkranVPActivity.class);
                break;
            case R.id.action_info:
                alertInfo();
                break;
            case R.id.action_dersler:
                clickDers();
                break;
            case R.id.action_preview:
                goruntuleme();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        kaydettim = true;
        if (!this.eleman) {
            save();
        }
        intent2Act(AnaEkranVPActivity.class);
    }

    /**
     * Tips dialog that can be closed only with its OK button; onCreate shows it on the first
     * launch, and the info action shows it again.
     */
    public void alertInfo() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResFromId(R.string.ders_programi_students_ipuclari_baslik));
        builder1.setMessage(getResFromId(R.string.ders_programi_students_ipuclari_icerik));
        builder1.setCancelable(false);
        builder1.setPositiveButton(str_TAMAM,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Turns a Monday-first index into a Sunday-zero one: 0 to 5 become 1 to 6, and 6 (Sunday)
     * becomes 0.
     */
    public static int gunDonustur(int gun) {
        int s;
        if (gun < 6) {
            s = gun + 1;
        } else {
            s = 0;
        }
        return s;
    }

    public void setActBarColor () {
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getColorx())));
        actionBar.setDisplayShowTitleEnabled(false); // activitylabeli gizle
        actionBar.setDisplayShowTitleEnabled(true);
        // Setting the navigation bar and status bar colours needs API 21 or later, so older
        // devices keep the default colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor(getColorx()) ); //navigationbar rengi
            getWindow().setStatusBarColor(Color.parseColor(getColorx()) ); //statusbar rengi
        }
    }

    /**
     * Returns the stored background colour only when "THEME_BG_1" is true; otherwise it returns
     * the text colour (default "#0084D7").
     */
    public String getColorx() {// MAIN GET COLOR
        SharedPreferences sharedPreferences = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        String bgcols = sharedPreferences.getString("THEME_BG_COLOR", "#ffffff");
        String textcolor = sharedPreferences.getString("THEME_TEXT_COLOR", "#0084D7");
        boolean arkaPlan1 = sharedPreferences.getBoolean("THEME_BG_1", false);
        if (!arkaPlan1)
            bgcols = textcolor;
        return bgcols;
    }

    /**
     * Index 2 returns the text colour; any other index returns the background colour (default
     * "#ffffff").
     */
    public String getColorx(int colorIndex) {// ADDITIONAL GET COLOR
        SharedPreferences sharedPreferences = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        String bgcols = sharedPreferences.getString("THEME_BG_COLOR", "#ffffff");
        String textcolor = sharedPreferences.getString("THEME_TEXT_COLOR", "#0084D7");
        boolean arkaPlan1 = sharedPreferences.getBoolean("THEME_BG_1", false);
        if (colorIndex==2)
            bgcols = textcolor;
        return bgcols;
    }

    /**
     * Scales by densityDpi/160 and truncates the result. For example, at 480 dpi 5dp becomes 15px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public String getResFromId(int id) {return getResources().getString(id);}
}
