/*
 * Lets a teacher lay out a weekly timetable in two grid modes that share one table builder. In the
 * selection grid each day's slots are toggled on or off, and in the assignment grid each enabled
 * slot gets a lesson chosen from a saved list. Slot counts per day come from TimePrefs. The on/off
 * grid lives in ikilitut and is saved as space-separated booleans under DERS_PROG_T; names live in
 * dersarray and are saved as "|"-separated lines under DERS_PROG_Liste, while the lesson list
 * itself sits in DersProgramPrefs. The menu switch saves what the mode being left owns before
 * building the other, a preview shows names compactly, and back, home and onStop save under
 * conditions kept in boolean flags.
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
import android.preference.PreferenceManager;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtetro.dersi.takip.et.AlarmSet;
import com.galtetro.dersi.takip.et.R;

import java.text.Collator;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class DersProgramiTeachers extends ActionBarActivity{

	/**
	 * Lesson name per day row and slot; an empty slot holds the marker "Ders,Bos..", and the
	 * localized prompt is swapped in only on display.
	 */
	String[][] dersarray;
	/**
	 * Whether each day and slot holds a lesson, as toggled in the selection grid; made new by
	 * tSelect and written to DERS_PROG_T by clickSwitch and clickSave.
	 */
	boolean[][] ikilitut;
	/**
	 * Choices for the lesson dialog: the prompt at index 0, then the saved lessons sorted;
	 * refilled by tApply.
	 */
	ArrayList<String> spinneritem = new ArrayList<String>();
	/**
	 * True while the assignment grid of lesson names is the mode, false for the on/off selection
	 * grid.
	 */
	boolean switchEleman = false;
	/**
	 * Set once assignment mode has been entered, after which clickSave also writes the lesson
	 * names, not only the on/off grid.
	 */
	boolean gittimgordum = false;
	/**
	 * Set by back and home, which save on their own, so the following onStop skips its save.
	 */
	boolean kaydettim = false;
	/**
	 * True when no lessons are saved; the assignment grid is then replaced by a message and the
	 * save paths skip clickSave.
	 */
	boolean eleman = false;
	/**
	 * Set when tApply has built an assignment grid and cleared by each mode switch; onStop saves
	 * only while it is set.
	 */
	boolean islemleriyaptim = false;
	/**
	 * True while the preview table is shown; goruntuleme toggles it.
	 */
	boolean viewmode = false;
	/**
	 * Slots per day, 2 for a day whose OKUL_VAR_MI_TOGGLE is off or whose DERS_SAYISI is unset.
	 */
	private int[] DERS_SAYISIarr;
	/**
	 * Column count for every grid: the largest per-day slot count, never below 2.
	 */
	int DERS_SAYISImax;


	/**
	 * Editor and preferences for TimePrefs, which hold the slot counts and both saved grids.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	ActionBar actionBar;
	/**
	 * Unsaved text of the add box, kept between openings of the lesson dialog.
	 */
	String DERS_ISMI = "";
	/**
	 * language is "stock" to use the system locale's weekday names; any other value uses the app's
	 * day arrays.
	 */
	String str_DERS_SECINIZ,str_MIN_CHAR_MESSAGE,str_ERROR_CHAR_MESSAGE,str_KAYITLI_DERS_YOK,str_DERS,str_TAMAM,language;


	/**
	 * Slot counts are loaded before anything is built, because dersarray, ikilitut and every grid
	 * are sized by DERS_SAYISImax; then the selection grid is shown and, on the very first visit,
	 * the tips dialog.
	 */
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			dilogren();
			actionBar = getSupportActionBar();
			setActBarColor();
			setContentView(R.layout.activity_ders_programi_teachers);
			// The ad view is made visible once an ad loads; on failure it slides down by its own
			// height and is then removed from layout.
			final AdView adView = (AdView) findViewById(R.id.adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					adView.animate().translationY(adView.getHeight()).setListener(new AnimatorListenerAdapter() {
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
			actionBar.setDisplayHomeAsUpEnabled(true);
			prefs = getSharedPreferences("TimePrefs", MODE_PRIVATE);
			editor = prefs.edit();
			str_DERS_SECINIZ = getResFromId(R.string.ders_seciniz);
			str_MIN_CHAR_MESSAGE = getResFromId(R.string.min_char_message);
			str_ERROR_CHAR_MESSAGE = getResFromId(R.string.error_char_message);
			str_KAYITLI_DERS_YOK = getResFromId(R.string.kayitli_ders_yok);
			str_DERS = getResFromId(R.string.ders);
			str_TAMAM = getResFromId(R.string.tamam);
			// Example: days storing 3 and 5 slots and one day switched off give counts 3, 5 and 2.
			DERS_SAYISIarr = new int[7];
			int i;
			for (i = 0; i < 7; i++) {
				if (prefs.getBoolean("OKUL_VAR_MI_TOGGLE" + i, true) == true) {
					DERS_SAYISIarr[i] = prefs.getInt(("DERS_SAYISI_" + i), 2);
				} else {
					DERS_SAYISIarr[i] = 2;
				}
			}
			// Starting at 2 keeps at least two columns even if every day stores a smaller count
			// such as 0.
			DERS_SAYISImax = 2;
			for (i = 0; i < DERS_SAYISIarr.length; i++) {
				if (DERS_SAYISIarr[i] > DERS_SAYISImax) {
					DERS_SAYISImax = DERS_SAYISIarr[i];
				}
			}
			dersarray = new String[7][DERS_SAYISImax];
			tSelect();
			// The flag is written before the dialog shows, so the tips appear on the first visit
			// only.
			if (prefs.getBoolean("ILK_ACILIS_ders_prog", false) == false) {
				editor.putBoolean("ILK_ACILIS_ders_prog", true).commit();
				alertInfo();
			}
		}
	/**
	 * Reads the language choice from AyarlarPrefs; an unset value yields an empty string, which
	 * selects the resource day names.
	 */
	void dilogren(){
		SharedPreferences sp = getSharedPreferences("AyarlarPrefs",MODE_PRIVATE);
		language = sp.getString("Language","");
	}
	/**
	 * Builds the grid used by every mode: row 0 and column 0 are headers from cv and rv, and every
	 * other cell (i, j) is day i-1, slot j-1. With sw false each cell is an on/off toggle bound to
	 * ikilitut; with sw true it shows a lesson name, editable through a dialog unless goruntuleme
	 * is set, in which case names come from dersarray and no arrow is drawn.
	 */
	private TableLayout createTableLayout(String[] rv, final String[] cv,final int rowCount, final int columnCount, final boolean sw,final boolean goruntuleme) {
		final TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		final TableLayout tableLayout = new TableLayout(this);
		tableLayout.setBackgroundColor(Color.GRAY);
		tableLayout.setGravity(Gravity.CENTER);
		final TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		tableRowParams.setMargins(1, 1, 1, 1);
		tableRowParams.weight = 1;
		final TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		tableRowParams2.setMargins(1, 1, 1, 1);
		// A null value means that grid was never saved; then every slot defaults to on and
		// unnamed.
		String GENEL = prefs.getString("DERS_PROG_T", null);
		boolean isEmpty = false;
		if (GENEL == null) isEmpty = true;
		String GENEL2 = prefs.getString("DERS_PROG_Liste", null);
		boolean dersIsEmpty = false;
		if (GENEL2 == null) dersIsEmpty = true;
		String splited = null;
		String dersSplited = null;
		for (int i = 0; i < rowCount; i++) {
			// Line i-1 of each saved string belongs to day i-1; the header row reads none.
			if (i > 0 && !isEmpty)
				splited = GENEL.split("\\n")[i - 1];
			if (sw == true)
				if (i > 0 && !dersIsEmpty)
					dersSplited = GENEL2.split("\\n")[i - 1];
			final TableRow tableRow = new TableRow(this);
			tableRow.setBackgroundColor(Color.BLACK);
			// For the header row this reads day -1, which no cell of that row uses.
			boolean okulVar = prefs.getBoolean("OKUL_VAR_MI_TOGGLE" + (i - 1), true);

			for (int j = 0; j < columnCount; j++) {
				if (i == 0 || j == 0) {
					final TextView textView = new TextView(this);
					textView.setTextColor(Color.parseColor(getColorx(2)));
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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
				} else {
					final int j1 = j;
					final int i1 = i;
					// A slot exists only if its day is on and its index is below that day's count.
					// Example: a day with 3 slots at column j = 4 gives 3 > 3 false, so the cell
					// is grey.
					if (okulVar == true && DERS_SAYISIarr[i - 1] > j - 1) {
						okulVar = true;
					} else {
						okulVar = false;
					}
					boolean visible = true;
					if (okulVar == false) {
						visible = okulVar;
					} else {
						if (isEmpty == false)
							if (strStrCount(splited, " ") >= (j - 1)) {
								visible = Boolean.parseBoolean(splited.split("\\s+")[j - 1]);
							}
					}
					if (sw == false) {
						if (okulVar) {
							// The toggle is never added to the row; the image relays taps to it,
							// and its listener keeps ikilitut, the colour and the icon in step.
							final ToggleButton tb = new ToggleButton(this);
							final ImageView iv = new ImageView(this);
							final View v = new View(this);
							v.setBackgroundColor(Color.parseColor("#D60000"));
							iv.setImageResource(R.drawable.img_yok);
							// Seeded here because setChecked below fires the listener only when
							// the state changes: a new toggle starts unchecked, so
							// setChecked(false) leaves the red defaults and this value as they
							// are.
							ikilitut[i - 1][j - 1] = visible;
							tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked == true) {
										ikilitut[i1 - 1][j1 - 1] = true;
										v.setBackgroundColor(Color.parseColor("#35D800"));
										iv.setImageResource(R.drawable.img_var);
									} else {
										ikilitut[i1 - 1][j1 - 1] = false;
										v.setBackgroundColor(Color.parseColor("#D60000"));
										iv.setImageResource(R.drawable.img_yok);
									}
								}
							});
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tb.performClick();
								}
								});
							tb.setChecked(visible);
							final RelativeLayout rl = new RelativeLayout(this);
							final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							// Each view has LayoutParams of its own: RelativeLayout keeps a child's position in them.
							rl.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
							rl.addView(iv, params);
							tableRow.addView(rl, tableRowParams);
						} else {
							// A slot that does not exist for the day is a plain grey cell and
							// writes nothing to ikilitut, which keeps false there.
							final View v = new View(this);
							v.setBackgroundColor(Color.GRAY);
							tableRow.addView(v, tableRowParams);
						}
					} else if (sw == true) {
						String dersAdi = null;
						if (dersIsEmpty == false) {
							// The same bounds check applies to the "|"-separated lesson names. For
							// "A|B" (1 bar), only slots 0 and 1 are read, and dersAdi stays
							// null beyond them.
							if (strStrCount(dersSplited, "|") >= (j - 1)) {
								dersAdi = dersSplited.split("\\|")[j - 1];
							}
						}
						if (visible == true) {

							final RelativeLayout rl = new RelativeLayout(this);
							final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							final View v = new View(this);
							v.setBackgroundColor(Color.parseColor(getColorx(1)));
							if (goruntuleme)
								rl.addView(v,params);
							else
								rl.addView(v);
							final TextView tv = new TextView(this);
							// Preview shows long names as an endless one-line marquee; setSelected
							// is what lets the marquee run.
							if(goruntuleme){
								tv.setSelected(true);
								tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
								tv.setSingleLine(true);
								tv.setMarqueeRepeatLimit(-1);
							}
							LinearLayout ll = new LinearLayout(this);
							ll.setOrientation(LinearLayout.HORIZONTAL);
							TextView tv2 = new TextView(this);
							tv2.setText("\u25BC");
							tv.setTextColor(Color.parseColor(getColorx(2)));
							tv2.setTextColor(Color.parseColor(getColorx(2)));
							// In preview the name comes from dersarray, the picks made in this
							// session, and an empty slot reads as the plain lesson word rather
							// than the prompt.
							if (goruntuleme) {
								dersAdi = dersarray[i - 1][j - 1];
								if (dersAdi != null && dersAdi.equals("Ders,Bos..")) {
									dersAdi = str_DERS;
								}		
							}
							if (dersAdi != null && dersAdi.equals("Ders,Bos..")) {
								dersAdi = str_DERS_SECINIZ;
							}
							if (dersAdi != null) {
								tv.setText(dersAdi);
							} else {
								tv.setText(str_DERS_SECINIZ);
							}
							// The prompt text is turned back into the marker, so dersarray never
							// holds the localized prompt.
							String text = tv.getText().toString();
							if (text.equals(str_DERS_SECINIZ)) {
								text = "Ders,Bos..";
							}
							if(!goruntuleme)
								dersarray[i - 1][j - 1] = text;
							if(!goruntuleme){
								final DersProgramiTeachers teachers = this;
								v.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										AlertDialog.Builder singlechoicedialog = new AlertDialog.Builder(teachers);
										final String[] items = spinneritem.toArray(new String[spinneritem.size()]);
										singlechoicedialog.setTitle(str_DERS_SECINIZ);
										// indexOf gives -1 when the cell's name is not among the
										// saved lessons, and the dialog then opens with no item
										// checked.
										int spinnerPosition = spinneritem.indexOf(tv.getText().toString());
										singlechoicedialog.setSingleChoiceItems(items, spinnerPosition, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int item) {
												String selected = items[item];
												tv.setText(selected);
												// Choosing the prompt at index 0 clears the slot
												// back to the marker.
												if (selected.equals(str_DERS_SECINIZ)) selected = "Ders,Bos..";
												dersarray[i1 - 1][j1 - 1] = selected;
												dialog.cancel();}});
										AlertDialog alert_dialog = singlechoicedialog.create();
										alert_dialog.show();}});}
							int x = convertDpToPixel(5);
							ll.setPadding(x, x, x, x);
							final LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							llparams.weight = 1;
							ll.addView(tv, llparams);
							if (!goruntuleme)
								ll.addView(tv2);
							rl.addView(ll, params);
							tableRow.addView(rl, tableRowParams);
						} else {
							// A hidden slot keeps its stored name, or the empty marker, so no null is stored.
							if(!goruntuleme)
								dersarray[i - 1][j - 1] = dersAdi != null ? dersAdi : "Ders,Bos..";
							final View v = new View(this);
							v.setBackgroundColor(Color.GRAY);
							tableRow.addView(v, tableRowParams);
						}
					}
				}
			}
			tableLayout.addView(tableRow, tableLayoutParams);
		}
		return tableLayout;
	}

	public void DersleriGoster(final Context context){
		final SharedPreferences prefs = getSharedPreferences("DersProgramPrefs",MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		final Dialog dialog = new Dialog(context);
		// Not cancelable, so only the done button closes it and the list is always written back.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dersler);
		final ViewGroup mContainerView = (ViewGroup) dialog.findViewById(R.id.container);
		final View empty = dialog.findViewById(R.id.empty);
		// DersProgramPrefs keeps the lesson list as a count plus one key per index.
		final int DERS_BOYUTU = prefs.getInt("DERS_PROG_BOYUTU",0);
		final ArrayList<String> list = new ArrayList<String>();
		// Each addItem shows the list's last element at the top, so stored [A, B, C] appears as C,
		// B, A from top to bottom.
		for(int i = 0; i < DERS_BOYUTU; i++){
			empty.setVisibility(View.GONE);
			list.add(prefs.getString("DERS_PROG_Ders"+i,null));
			addItem(list,mContainerView,empty);
		}

		Button bt = (Button) dialog.findViewById(R.id.button);
		final EditText et = (EditText) dialog.findViewById(R.id.editText);
		et.setText(DERS_ISMI);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Line breaks are removed and "|" is rejected because saved names are split on
				// line breaks and on "|" in DERS_PROG_Liste; after trimming, a name needs at least
				// 3 characters.
				String input = bosluklariKaldir(et.getText().toString()).replace("\n","");
				if (input.length() < 3) {
					tbY(str_MIN_CHAR_MESSAGE,false);
				} else {
					if(input.contains("|")){
						tbY(str_ERROR_CHAR_MESSAGE,false);
					}else{
						et.setText("");
						empty.setVisibility(View.GONE);
						list.add(input);
						addItem(list,mContainerView,empty);
					}
				}
			}
		});
		Button btDONE = (Button) dialog.findViewById(R.id.buttonDONE);
		btDONE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever is left in the add box comes back at the next opening.
				DERS_ISMI = et.getText().toString();
				// Keys above the new count may stay in the preferences but are never read, since
				// loading stops at DERS_PROG_BOYUTU.
				editor.putInt("DERS_PROG_BOYUTU",list.size());
				for(int i = 0; i < list.size(); i++){
					editor.putString("DERS_PROG_Ders" + i,list.get(i));
				}
				editor.commit();
				dialog.dismiss();
				// In assignment mode the grid is rebuilt so the dialog choices include the changed
				// list.
				if(switchEleman)tApply();
			}
		});

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Drops trailing spaces only, one per pass for at most the text's length; leading spaces stay.
	 * Example: " ab  " becomes " ab", and an all-space string becomes empty.
	 */
	private String bosluklariKaldir(String text){
		String sonHali = text;
		for(int i = 0; i < text.length(); i++){
			if(sonHali.isEmpty()) break;
			char sonkarakter = sonHali.charAt(sonHali.length()-1);
			if(sonkarakter == ' '){
				sonHali = sonHali.substring(0, sonHali.length()-1);
			}
		}
		return sonHali;
	}
	/**
	 * Inflates a row for the list's last element and inserts it at index 0. Delete removes the
	 * first equal string from the list, so with duplicates the list content still ends the same,
	 * and the empty view returns once the list runs out.
	 */
	private void addItem(final ArrayList<String> arrayList,final ViewGroup mView,final View emptyView) {
		final ViewGroup newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout, mView, false);
		((TextView) newView.findViewById(R.id.text1)).setText(arrayList.get(arrayList.size() - 1));
		newView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				arrayList.remove(((TextView) newView.findViewById(R.id.text1)).getText().toString());
				mView.removeView(newView);
				if(arrayList.size()==0){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
		mView.addView(newView, 0);
	}
 	/**
 	 * Counts non-overlapping matches by jumping past each one. Example: ("a|b|c", "|") gives 2,
 	 * and ("aaa", "aa") gives 1.
 	 */
 	public static int strStrCount(String mainstr,String findstr) {
        int lastIndex = 0;
        int count = 0;
        while(lastIndex != -1){
            lastIndex = mainstr.indexOf(findstr, lastIndex);
            if(lastIndex != -1){
                count++;
                lastIndex += findstr.length();
            }
        }
        return count;
    }
	public void tbY(String streleman,boolean uzunT) {
		int length = Toast.LENGTH_SHORT;
		if(uzunT)
		length = Toast.LENGTH_LONG;
		Toast.makeText(getBaseContext(), streleman, length).show();
	}

	/**
	 * Shows the selection grid; ikilitut is made new each time and refilled from DERS_PROG_T while
	 * the table is built.
	 */
	public void tSelect() {
		ikilitut = new boolean[7][DERS_SAYISImax];
		String[] row = new String[7];
		int i;
		if(language.equals("stock")){			
			DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
			String[] shortDays = symbols.getWeekdays();
			for(i = 0;i < 7;i++){
				// getWeekdays is indexed from Calendar.SUNDAY = 1 with index 0 empty; gunDonustur
				// shifts so row 0 is Monday and row 6 Sunday.
				row[i] = shortDays[gunDonustur(i)+1];
			}
		}else {
			String[] shortDays = getResources().getStringArray(R.array.daysofweek);
			for(i = 0;i < 7;i++){
				row[i] = shortDays[i];
			}
		}
		String[] column = new String[DERS_SAYISImax];
		for (i = 0; i < column.length;i++){
			column[i] = (i+1) + ". " + str_DERS;
		}
		// One extra row and column hold the headers: 8 rows and DERS_SAYISImax + 1 columns.
		int rl = row.length+1;
		int cl = column.length+1;
		final TableLayout tableLayout = createTableLayout(row, column, rl, cl, false,false);
		final ScrollView sv = new ScrollView(this);
		final RelativeLayout rlt = new RelativeLayout(this);
		final HorizontalScrollView hsv = new HorizontalScrollView(this);
		// The table scrolls both ways, horizontally inside a vertical scroll view.
		hsv.addView(tableLayout);
		sv.addView(hsv);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.setMargins(10, 10, 10, 10);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlt.addView(sv, rlParams);
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
		// The new view replaces whatever grid or message the container held.
		root.removeAllViews();
		root.addView(rlt);
	}
	/**
	 * Shows the assignment grid, or, when no lessons are saved, a tappable message that opens the
	 * lesson dialog.
	 */
	public void tApply() {
		SharedPreferences prefs = getSharedPreferences("DersProgramPrefs",MODE_PRIVATE);
		int DERS_BOYUTU = prefs.getInt("DERS_PROG_BOYUTU",0);
		if(DERS_BOYUTU <= 0){
			eleman = true;
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			final TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tv.setText(str_KAYITLI_DERS_YOK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDers();
				}
			});
			rl.addView(tv,rlParams);
			final RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
			root.removeAllViews();
			root.addView(rl);
		}else{
			eleman = false;
			// Cleared first because tApply runs again after each change to the lesson list.
			spinneritem.clear();
			ArrayList<String> derslerburaya = new ArrayList<String>();
			for(int x = 0;x < DERS_BOYUTU;x++){
				derslerburaya.add(getSharedPreferences("DersProgramPrefs",
				MODE_PRIVATE).getString("DERS_PROG_Ders" + x,null));
			}
			sortArrayList(derslerburaya);
			// The prompt sits first, before the sorted names.
			spinneritem.add(str_DERS_SECINIZ);
			spinneritem.addAll(derslerburaya);
			String[] row = new String[7];
			int i;
			if(language.equals("stock")){			
				DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
				String[] shortDays = symbols.getWeekdays();
				for(i = 0;i < 7;i++){
					row[i] = shortDays[gunDonustur(i)+1];
				}
			}else {
				String[] shortDays = getResources().getStringArray(R.array.daysofweek);
				for(i = 0;i < 7;i++){
					row[i] = shortDays[i];
				}
			}
			String[] column = new String[DERS_SAYISImax];
			for (i = 0; i < column.length;i++){
				column[i] = (i+1) + ". " + str_DERS;
			}

			int rl = row.length+1;
			int cl = column.length+1;
			final TableLayout tableLayout = createTableLayout(row, column, rl, cl, true, false);
			final ScrollView sv = new ScrollView(this);
			final RelativeLayout rlt = new RelativeLayout(this);
			final HorizontalScrollView hsv = new HorizontalScrollView(this);
			hsv.addView(tableLayout);
			sv.addView(hsv);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.setMargins(10, 10, 10, 10);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rlt.addView(sv, rlParams);
			final RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
			root.removeAllViews();
			root.addView(rlt);
			islemleriyaptim = true;
		}
	}
	/**
	 * Picks are saved first in assignment mode, because closing the dialog rebuilds the grid from
	 * the saved DERS_PROG_Liste and would otherwise lose them.
	 */
	public void clickDers(){
			if(switchEleman){
				if(!eleman)
					clickSave();
			}
			DersleriGoster(this);
	}
	/**
	 * Switches mode and saves what the mode being left owns: the names when leaving assignment,
	 * the on/off grid when leaving selection.
	 */
	public void clickSwitch(MenuItem item){
		if(switchEleman){
			switchEleman = false;
			item.setIcon(R.drawable.select);
			String listeye = "";
			for(int i = 0;i < 7;i++){
				String ilkofleme = "";
				// Each day writes only its own count of slots, names joined by "|", one line per
				// day. Example: slots holding "Mat" and the marker give "Mat|Ders,Bos..".
				for(int j = 0;j < DERS_SAYISIarr[i];j++){
					ilkofleme += dersarray[i][j];
					if(j < DERS_SAYISIarr[i]-1) ilkofleme += "|";}
				listeye += ilkofleme + "\n";
			}
			editor.putString("DERS_PROG_Liste", listeye).commit();
			islemleriyaptim = false;
			tSelect();
		}else{
			// From now on clickSave also writes the names.
			gittimgordum = true;
			switchEleman = true;
			item.setIcon(R.drawable.move);
			String listeye = "";
			for(int i = 0;i < 7;i++){
				String ilkofleme = "";
					for(int j = 0;j < DERS_SAYISIarr[i];j++){
						// Same shape for the on/off grid, joined by spaces. Example: two slots
						// give "true false".
						ilkofleme += "" + ikilitut[i][j];
						if(j < DERS_SAYISIarr[i]-1) ilkofleme += " ";}
					listeye += ilkofleme + "\n";
			}
			editor.putBoolean("OGRETMEN_MODU", true);
			editor.putString("DERS_PROG_T",listeye);
			editor.commit();
			islemleriyaptim = false;
			tApply();
		}
	}
	/**
	 * Writes the on/off grid every time and the names only once assignment mode has been visited,
	 * so a session spent only in selection leaves the saved names untouched.
	 */
	public void clickSave(){
		String listeye = "";
		for(int i = 0;i < 7;i++){
			String ilkofleme = "";
				for(int j = 0;j < DERS_SAYISIarr[i];j++){
					ilkofleme += "" + ikilitut[i][j];
					if(j < DERS_SAYISIarr[i]-1) ilkofleme += " ";}
				listeye += ilkofleme + "\n";
		}
		editor.putBoolean("OGRETMEN_MODU", true);
		editor.putString("DERS_PROG_T",listeye);
		editor.commit();
		if(gittimgordum){
			String listeye2 = "";
			for(int i = 0;i < 7;i++){
				String ilkofleme = "";
				for(int j = 0; j<DERS_SAYISIarr[i];j++){
					ilkofleme += dersarray[i][j];
					if(j < DERS_SAYISIarr[i]-1) ilkofleme += "|";}
				listeye2 += ilkofleme + "\n";
			}
			editor.putString("DERS_PROG_Liste", listeye2);
			editor.commit();
		}
	}
	/**
	 * Opens the given activity with a slide-in animation.
	 */
	public void intent2Act(Class str){
		Intent intent = new Intent(getApplicationContext(), str);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left_i,R.anim.slide_out_left);
		}
	public void sortArrayList(ArrayList<String> arrayList){
		// PRIMARY strength ignores case and accents, so "ali" and "Ali" compare equal and, as the
		// sort is stable, keep their order.
		Collator coll = Collator.getInstance(java.util.Locale.getDefault());
		coll.setStrength(Collator.PRIMARY);
		Collections.sort(arrayList, coll);
	}
	public int convertDpToPixel(int dp){
		Resources resources = getApplicationContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi / 160 and truncates. Example: 5 dp at 480 dpi gives 15 px; at 240
		// dpi, 7.5 truncates to 7.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	public void goruntuleme() {
		// Preview uses single-letter day names and number-only slot headers, without a horizontal
		// scroll. Leaving preview always shows the assignment grid, after saving its picks.
		if(viewmode){
			if(switchEleman && !eleman)
				clickSave();
			tApply();
			viewmode = false;
		}else{
			String[] row = new String[7];
			int i;
			if(language.equals("stock")){			
				DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
				String[] shortDays = symbols.getWeekdays();
				for(i = 0;i < 7;i++){
					row[i] = shortDays[gunDonustur(i)+1].substring(0, 1);
				}
			}else {
				String[] shortDays = getResources().getStringArray(R.array.daysofweekshortshort);
				for(i = 0;i < 7;i++){
					row[i] = shortDays[i];
				}
			}
			String[] column = new String[DERS_SAYISImax];
			for(i = 0; i < column.length; i++) {
				column[i] = "" + (i + 1);
			}
			int rl = row.length + 1;
			int cl = column.length + 1;
			// sw and goruntuleme both true: names come from dersarray in memory rather than the
			// saved list, and cells are read-only.
			final TableLayout tableLayout = createTableLayout(row, column, rl, cl,true,true);
			final ScrollView sv = new ScrollView(this);
			final RelativeLayout rlt = new RelativeLayout(this);
			sv.addView(tableLayout);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.setMargins(10, 10, 10, 10);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rlt.addView(sv,rlParams);
			final RelativeLayout root = (RelativeLayout) findViewById(R.id.rlDersProg);
			root.removeAllViews();
			root.addView(rlt);
			viewmode = true;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_dersprog_teachers, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items fall through to the base class, whose result is returned.
		boolean a = true;
		switch (item.getItemId()) {
			case android.R.id.home:
					// Home behaves like back: it saves when lessons exist, marks the save so
					// onStop skips it, and opens the main screen.
					kaydettim = true;
					if(!eleman)
						clickSave();
					intent2Act(AnaEkranVPActivity.class);
					break;
			case R.id.action_preview: goruntuleme();
				break;
			case R.id.action_info:
				alertInfo();
				break;
			case R.id.action_dersler: clickDers();
				break;
			case R.id.toogle_switch: clickSwitch(item);
				break;
			default:a = super.onOptionsItemSelected(item);
		}
		return a;
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Saves only when back or home has not already saved, lessons exist, and an assignment
		// grid was built. kaydettim is cleared, so the stop after a later visit saves again. The
		// alarms are then set again from the current settings.
		if(kaydettim == false && eleman == false && islemleriyaptim == true){//kaydet
				clickSave();
			}
		kaydettim = false;
		// Both alarm switches are read from the default shared preferences; the reminder value
		// falls back to 60 when REMIND_TIME is unset in TimePrefs.
		if (PreferenceManager.getDefaultSharedPreferences(DersProgramiTeachers.this).getBoolean("prefAninda", false)) {
			AlarmSet anlik = new AlarmSet(DersProgramiTeachers.this,5);
			anlik.AlarmKur();
		}
		if (PreferenceManager.getDefaultSharedPreferences(DersProgramiTeachers.this).getBoolean("prefHatirlatma", false)) {
			int zaman = getSharedPreferences("TimePrefs",MODE_PRIVATE).getInt("REMIND_TIME", 60);
			AlarmSet hatirlat = new AlarmSet(DersProgramiTeachers.this,zaman,7);
			hatirlat.AlarmKur();
		}
	}
	@Override
	public void onBackPressed(){
		// super.onBackPressed is not called, so this activity is not finished here; the main
		// screen is started on top instead.
		kaydettim = true;
		if(!eleman)
			clickSave();
		intent2Act(AnaEkranVPActivity.class);
	}
	/**
	 * Tips dialog that only its OK button closes.
	 */
	public void alertInfo(){
		new AlertDialog.Builder(this)
		.setTitle(getResFromId(R.string.ders_programi_teachers_ipuclari_baslik))
		.setMessage(getResFromId(R.string.ders_programi_teachers_ipuclari_icerik))
		.setCancelable(false)
		.setPositiveButton(str_TAMAM, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
		})
		.create()
		.show();
	}
	public static int gunDonustur(int gun){
		// Maps row index 0..5 to 1..6 and 6 to 0; adding 1 indexes getWeekdays. Example: 0 gives
		// 1, index 2, Monday; 6 gives 0, index 1, Sunday.
		gun = (gun < 6) ? gun + 1 : 0;
		return gun;
	}
	public void setActBarColor(){
		// Applies the theme colour to the action bar and, from API 21, to the status and
		// navigation bars.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getColorx())));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		 if(Build.VERSION.SDK_INT >= 21){getWindow().setNavigationBarColor(Color.parseColor(getColorx()));
		 getWindow().setStatusBarColor(Color.parseColor(getColorx()));}
	}
	/**
	 * Theme colour for the bars: the background colour only when THEME_BG_1 is set, otherwise the
	 * text colour; defaults apply when keys are unset.
	 */
	public String getColorx () {
	SharedPreferences sp = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
	String bg_color = sp.getString("THEME_BG_COLOR", "#ffffff");
	String txt_color = sp.getString("THEME_TEXT_COLOR", "#0084D7");
	boolean arkaplan1 = sp.getBoolean("THEME_BG_1",false);
	if(!arkaplan1) {bg_color = txt_color;}
	return bg_color;}
	/**
	 * Returns the text colour when i is 2 and the background colour for any other i, without
	 * consulting THEME_BG_1.
	 */
	public String getColorx (int i) {
	SharedPreferences sp = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
	String bg_color = sp.getString("THEME_BG_COLOR", "#ffffff");
	String txt_color = sp.getString("THEME_TEXT_COLOR", "#0084D7");
	boolean arkaplan1 = sp.getBoolean("THEME_BG_1",false);
	if (i == 2){bg_color = txt_color;}
	return bg_color;}
	public String getResFromId (int i){
		Resources res = getResources();
		return res.getString(i);
	}
}
