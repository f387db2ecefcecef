/*
 * Robolectric tests of the first-run and setup flow: how the splash screen routes, the teacher or
 * student choice, and the weekly and per-day setup screens. Each test writes schedule and option
 * values into the preference stores reached through time(), kullanici() and ayarlar(), opens an
 * activity, and then checks one of three things: the next started activity, view visibility and
 * stored values, or the alarm queued on alarmlar(). acilis() and pazartesi() are shared helpers.
 * acilis() depends on the main looper being advanced, because the splash screen moves on only
 * after a delay.
 */
package com.galtetro.dersi.takip.et.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.galtetro.dersi.takip.et.Okul.alarmlar;
import static com.galtetro.dersi.takip.et.Okul.ayarlar;
import static com.galtetro.dersi.takip.et.Okul.cevir;
import static com.galtetro.dersi.takip.et.Okul.kullanici;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.simdi;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class KurulumTest {

    /**
     * Builds and starts the splash screen, then advances the main looper by one second so its
     * delayed navigation runs. Returns the short class name of the started activity, or null if
     * none has started yet.
     */
    static String acilis() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void ilkAcilistaSecimEkraniAcilir() {
        // On a fresh install the splash screen routes to FirstStart and creates the wallpapers
        // folder on external storage. It also leaves the GECIS_REKLAM counter at 2.
        assertEquals(".activity.FirstStart", acilis());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DersiTakipEt/wallpapers").isDirectory());
        assertEquals(2, time().getInt("GECIS_REKLAM", 0));
    }

    @Test
    public void eksikGunKurulumaTamHaftaAnaEkranaGider() {
        kur(2, 40, 10, simdi() + 30);
        // A complete setup is stored first, then day 3's lesson length is set to 0 so the setup no
        // longer counts as complete. With the weekly system this routes to BActivity; with
        // HAFTALIK_SISTEM off it routes to AActivity.
        time().edit().putInt("DERS_SURESI_3", 0).commit();
        assertEquals(".activity.BActivity", acilis());
        time().edit().putBoolean("HAFTALIK_SISTEM", false).commit();
        assertEquals(".activity.AActivity", acilis());

        // The setup is rebuilt complete, with prefAninda on and Language set to tr. The splash
        // screen then shows its Turkish title, rearms the request-code-5 alarm and opens the main
        // screen once the one-second delay has passed.
        kur(2, 40, 10, simdi() + 30);
        kullanici().edit().putBoolean("prefAninda", true).commit();
        ayarlar().edit().putString("Language", "tr").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Zil Sayacı", ((TextView) splash.findViewById(R.id.textTITLE)).getText().toString());
        // The enabled bell alarm is armed again at start.
        assertEquals(5, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(".activity.AnaEkranVPActivity", shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void besinciAcilistaGecisReklamiIstenirVeYonlendirmeGecikir() {
        // A counter of 5 takes the interstitial branch: the counter drops back to 1 and the move
        // to the next screen is held back. Nothing has started after 1.5 s, but something has by 2
        // s in total.
        time().edit().putInt("GECIS_REKLAM", 5).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, time().getInt("GECIS_REKLAM", 0));
        idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void ogretmenVeOgrenciSecimi() {
        FirstStart first = Robolectric.buildActivity(FirstStart.class).setup().get();
        // The teacher button sets both OGRETMEN_MODU and ILK_ACILIS_mod and opens BActivity. The
        // student button then clears OGRETMEN_MODU; that read uses true as its default, so a
        // missing key would fail the check.
        first.findViewById(R.id.btTeachers).performClick();
        assertTrue(time().getBoolean("OGRETMEN_MODU", false));
        assertTrue(time().getBoolean("ILK_ACILIS_mod", false));
        assertEquals(BActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.btStudents).performClick();
        assertFalse(time().getBoolean("OGRETMEN_MODU", true));
    }

    @Test
    public void haftalikKurulumYediGuneYazar() {
        // Opening BActivity shows the tips dialog and the day-toggle row. The pickers below set
        // four lessons starting at 8:15, and the togglePER click writes those values to all seven
        // day indexes.
        BActivity b = Robolectric.buildActivity(BActivity.class).setup().get();
        assertEquals(b.getString(R.string.ders_teneffus_ayarlama_ipuclari_baslik),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.VISIBLE, b.findViewById(R.id.LL_TOGGLE).getVisibility());
        LinearLayout dt = (LinearLayout) b.findViewById(R.id.LL_DT);
        cevir(BActivity.npArray[0], 4);
        cevir(BActivity.npArray[1], 8);
        cevir(BActivity.npArray[2], 15);
        cevir((NumberPicker) dt.getChildAt(1), 8);
        cevir((NumberPicker) dt.getChildAt(6), 3);
        b.findViewById(R.id.togglePER).performClick();
        for (int i = 0; i < 7; i++) {
            assertEquals(4, time().getInt("DERS_SAYISI_" + i, 0));
            // The start time is compared in minutes after midnight: 8 h 15 min gives 8 * 60 + 15 =
            // 495.
            assertEquals(8 * 60 + 15, time().getInt("val_HOUR_" + i, 0) * 60 + time().getInt("val_MINUTE_" + i, 0));
            assertEquals(40, time().getInt("DERS_SURESI_" + i, 0));
            assertEquals(15, time().getInt("TENEFFUS_SURESI2_" + i, 0));
            // After these picker changes, only day index 3 has OKUL_VAR_MI_TOGGLE set.
            assertEquals(i == 3, time().getBoolean("OKUL_VAR_MI_TOGGLE" + i, false));
        }
        // Four lessons leave three break rows: children up to index 8 are shown.
        assertEquals(View.VISIBLE, dt.getChildAt(8).getVisibility());
        assertEquals(View.GONE, dt.getChildAt(9).getVisibility());

        // toggle_g switches to per-day setup in AActivity; pressing back in BActivity leads to the
        // main screen instead.
        shadowOf(b).clickMenuItem(R.id.toggle_g);
        assertEquals(AActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.onBackPressed();
        assertEquals(AnaEkranVPActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // With prefHatirlatma on, stopping a BActivity queues the reminder alarm, which is
        // recognised by its request code 7.
        kullanici().edit().putBoolean("prefHatirlatma", true).commit();
        Robolectric.buildActivity(BActivity.class).setup().stop();
        assertEquals(7, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void gunlukKurulumYalnizSecilenGuneYazar() {
        // Opening AActivity shows one tab per day and turns HAFTALIK_SISTEM off right away.
        AActivity a = Robolectric.buildActivity(AActivity.class).setup().get();
        assertEquals(7, a.getSupportActionBar().getTabCount());
        assertFalse(time().getBoolean("HAFTALIK_SISTEM", true));
        View pazartesi = pazartesi(a);
        CheckBox cb = (CheckBox) pazartesi.findViewById(R.id.checkBox);
        assertTrue(cb.isChecked());
        // Tapping the checkbox row unticks day 0, hides its school fields and stores false for
        // that day immediately.
        pazartesi.findViewById(R.id.LL_CHECKBOX).performClick();
        assertEquals(View.GONE, pazartesi.findViewById(R.id.LL_OKUL).getVisibility());
        assertFalse(time().getBoolean("OKUL_VAR_MI_TOGGLE0", true));
        // Setting day 0's lesson count to 6 leaves day 1 at its default of 0, so edits stay on the
        // selected day only.
        cevir((NumberPicker) ((LinearLayout) pazartesi.findViewById(R.id.LL_DERS)).getChildAt(1), 6);
        assertEquals(6, time().getInt("DERS_SAYISI_0", 0));
        assertEquals(0, time().getInt("DERS_SAYISI_1", 0));
        // toggle_h goes back to the weekly setup screen.
        shadowOf(a).clickMenuItem(R.id.toggle_h);
        assertEquals(BActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opened again, the day without school shows unchecked with its fields hidden.
        pazartesi = pazartesi(Robolectric.buildActivity(AActivity.class).setup().get());
        assertFalse(((CheckBox) pazartesi.findViewById(R.id.checkBox)).isChecked());
        assertEquals(View.GONE, pazartesi.findViewById(R.id.LL_OKUL).getVisibility());
    }

    /**
     * Searches the fragment manager's fragments for the one whose section_number argument is 0 and
     * returns its view, or null if no fragment matches. Every fragment checked must have
     * arguments, since getInt is called on them directly.
     */
    static View pazartesi(AActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("section_number") == 0) return f.getView();
        return null;
    }
}
