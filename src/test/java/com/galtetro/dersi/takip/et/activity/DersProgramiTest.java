/*
 * Robolectric tests of the timetable screens for students and teachers. Each test fills TimePrefs
 * with Okul.kur and, for teachers, writes the subject list to DersProgramPrefs. It then picks
 * names through each cell's list dialog and toggles the preview menu. It checks what the screens
 * store in DERS_PROG_Liste (one line per day, names joined by |) and DERS_PROG_T, on Back, on Up
 * and when the activity stops.
 */
package com.galtetro.dersi.takip.et.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtetro.dersi.takip.et.Okul.alarmlar;
import static com.galtetro.dersi.takip.et.Okul.alarmlariSil;
import static com.galtetro.dersi.takip.et.Okul.bul;
import static com.galtetro.dersi.takip.et.Okul.ctx;
import static com.galtetro.dersi.takip.et.Okul.kullanici;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DersProgramiTest {

    static TableLayout tablo(View v) {
        return bul(v, TableLayout.class);
    }

    /** The cell of day gun (Monday 0) and lesson ders (from 0). */
    static View hucre(Activity a, int gun, int ders) {
        // The table's first row and first column are offset by one, so day 0, lesson 0 is row 1,
        // child 1.
        TableRow satir = (TableRow) tablo(a.findViewById(R.id.rlDersProg)).getChildAt(gun + 1);
        return satir.getChildAt(ders + 1);
    }

    static void dersler(String... adlar) {
        // The subject list is stored as a count plus one string per index, from DERS_PROG_Ders0
        // on.
        ctx().getSharedPreferences("DersProgramPrefs", 0).edit().putInt("DERS_PROG_BOYUTU", adlar.length).commit();
        for (int i = 0; i < adlar.length; i++)
            ctx().getSharedPreferences("DersProgramPrefs", 0).edit().putString("DERS_PROG_Ders" + i, adlar[i]).commit();
    }

    static String tekrar(String s, int n) {
        // Repeats s n times by recursion, so tekrar("a", 3) gives "aaa".
        return n == 0 ? "" : s + tekrar(s, n - 1);
    }

    static void ekle(Dialog d, String ad) {
        ((EditText) d.findViewById(R.id.editText)).setText(ad);
        d.findViewById(R.id.button).performClick();
    }

    static void sec(View hucre, String ders) {
        ((ViewGroup) hucre).getChildAt(0).performClick();
        AlertDialog secim = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the dialog item at the position of the label equal to ders in the dialog's item
        // list.
        shadowOf(secim).clickOnItem(java.util.Arrays.asList(shadowOf(secim).getItems()).indexOf(ders));
    }

    @Test
    public void ogrenciDersListesiVeProgram() {
        // School only Monday to Friday. The weekend lines keep the two names stored before.
        kur(3, 40, 10, 480, 0, 1, 2, 3, 4);
        String bos = "Ders,Bos..";
        // Saturday and Sunday have no school now; their lessons were stored before.
        time().edit().putBoolean("ILK_ACILIS_ders_prog", false)
                .putString("DERS_PROG_Liste", tekrar(bos + "|" + bos + "|" + bos + "\n", 5) + tekrar("Fizik|Kimya\n", 2)).commit();
        ActivityController<DersProgramiStudents> c = Robolectric.buildActivity(DersProgramiStudents.class).setup();
        DersProgramiStudents s = c.get();
        // Opening with ILK_ACILIS_ders_prog false shows the tips dialog first.
        assertEquals(s.getString(R.string.ders_programi_students_ipuclari_baslik), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(s).clickMenuItem(R.id.action_dersler);
        Dialog d = ShadowDialog.getLatestDialog();
        // Trailing spaces are not counted. "Fi  " is refused as too short and "Matematik  " is
        // saved as "Matematik". A name containing | is refused, since | separates names in the
        // stored lines.
        ekle(d, "Fi  ");
        assertEquals(s.getString(R.string.min_char_message), ShadowToast.getTextOfLatestToast());
        ekle(d, "Fen|Bil");
        assertEquals(s.getString(R.string.error_char_message), ShadowToast.getTextOfLatestToast());
        ekle(d, "Matematik  ");
        ekle(d, "Kimya");
        ekle(d, "Tarih");
        ViewGroup liste = (ViewGroup) d.findViewById(R.id.container);
        // The newest name is listed first, so deleting child 0 removes Tarih and leaves two names.
        assertEquals("Tarih", ((TextView) liste.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        liste.getChildAt(0).findViewById(R.id.delete_button).performClick();
        d.findViewById(R.id.buttonDONE).performClick();
        assertEquals(2, ctx().getSharedPreferences("DersProgramPrefs", 0).getInt("DERS_PROG_BOYUTU", 0));
        assertEquals("Matematik", ctx().getSharedPreferences("DersProgramPrefs", 0).getString("DERS_PROG_Ders0", null));

        // A pick made before the preview outlasts it.
        sec(hucre(s, 0, 0), "Matematik");
        shadowOf(s).clickMenuItem(R.id.action_preview);
        // Preview moves the table into a vertical ScrollView; the second click goes back to the
        // editable grid.
        assertTrue(tablo(s.findViewById(R.id.rlDersProg)).getParent() instanceof android.widget.ScrollView);
        shadowOf(s).clickMenuItem(R.id.action_preview);
        sec(hucre(s, 0, 2), "Kimya");
        sec(hucre(s, 1, 1), "Kimya");
        // Back writes the grid and starts the main screen.
        s.onBackPressed();
        // One line a day, only that day's cells; a day without school keeps its stored two.
        assertEquals("Matematik|" + bos + "|Kimya\n" + bos + "|Kimya|" + bos + "\n"
                        + tekrar(bos + "|" + bos + "|" + bos + "\n", 3) + tekrar("Fizik|Kimya\n", 2),
                time().getString("DERS_PROG_Liste", null));
        assertEquals(".activity.AnaEkranVPActivity", shadowOf(s).getNextStartedActivity().getComponent().getShortClassName());

        // Back left the screen alive: an edit made on coming back is saved when Home stops it.
        c.pause().stop().restart().resume();
        sec(hucre(s, 1, 0), "Matematik");
        c.pause().stop();
        // Tuesday's line now holds Matematik and the earlier Kimya, followed by an empty slot.
        assertTrue(time().getString("DERS_PROG_Liste", null).contains("\nMatematik|Kimya|" + bos + "\n"));
    }

    @Test
    public void ogretmenSaatleriVeDersAdlari() {
        kur(2, 40, 10, 480);
        dersler("Fizik", "Kimya");
        kullanici().edit().putBoolean("prefAninda", true).commit();
        ActivityController<DersProgramiTeachers> c = Robolectric.buildActivity(DersProgramiTeachers.class).setup();
        DersProgramiTeachers t = c.get();
        ViewGroup hucre = (ViewGroup) hucre(t, 0, 0);
        ImageView iv = (ImageView) hucre.getChildAt(1);
        idleMainLooper();
        // The on/off image is shown whole in its cell.
        assertEquals(iv.getDrawable().getIntrinsicHeight(), iv.getHeight());
        assertEquals(iv.getDrawable().getIntrinsicWidth(), iv.getWidth());
        // A taught slot is green. Clicking its image switches the image to img_yok and the slot to
        // red.
        assertEquals(0xFF35D800, ((ColorDrawable) hucre.getChildAt(0).getBackground()).getColor());
        iv.performClick();
        assertEquals(R.drawable.img_yok, shadowOf(iv.getDrawable()).getCreatedFromResId());
        assertEquals(0xFFD60000, ((ColorDrawable) hucre.getChildAt(0).getBackground()).getColor());

        shadowOf(t).clickMenuItem(R.id.toogle_switch);
        // Switching to naming mode writes the taught flags: Monday reads "false true" after the
        // click, and every other day is all true.
        assertEquals("false true\n" + tekrar("true true\n", 6), time().getString("DERS_PROG_T", null));
        assertTrue(time().getBoolean("OGRETMEN_MODU", false));
        // The slot he doesn't teach can't be named.
        assertTrue(!(hucre(t, 0, 0) instanceof ViewGroup));
        sec(hucre(t, 0, 1), "Kimya");
        sec(hucre(t, 1, 0), "Fizik");
        // The picks outlast the preview; the slot he doesn't teach is stored empty.
        shadowOf(t).clickMenuItem(R.id.action_preview);
        shadowOf(t).clickMenuItem(R.id.action_preview);
        shadowOf(t).clickMenuItem(R.id.toogle_switch);
        // The untaught slot is stored as Ders,Bos.. beside the names picked.
        assertTrue(time().getString("DERS_PROG_Liste", "").startsWith("Ders,Bos..|Kimya\nFizik|Ders,Bos..\n"));

        // Up leaves for the main screen with the grid as it was.
        shadowOf(t).clickMenuItem(android.R.id.home);
        assertEquals(".activity.AnaEkranVPActivity", shadowOf(t).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(tablo(t.findViewById(R.id.rlDersProg)).getParent() instanceof HorizontalScrollView);
        // Alarms are cleared, so the alarm found after stopping was scheduled by the stop, with
        // prefAninda on.
        alarmlariSil();
        c.pause().stop();
        assertEquals(5, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());
        // Back on the screen, a name picked is saved when Home stops it.
        c.restart().resume();
        shadowOf(t).clickMenuItem(R.id.toogle_switch);
        sec(hucre(t, 1, 1), "Kimya");
        c.pause().stop();
        assertTrue(time().getString("DERS_PROG_Liste", "").startsWith("Ders,Bos..|Kimya\nFizik|Kimya\n"));
    }
}
