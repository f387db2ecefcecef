/*
 * Robolectric tests of the main screen AnaEkranVPActivity and the fragments in its pager. They
 * cover theme colours and menu routing, the live countdown and its no-school messages, automatic
 * bell-delay measurement, the first-run tour, the daily timetable with day navigation, and the
 * school-day statistics arc. Each test stores a schedule through kur, with the start placed
 * relative to simdi() or given as a fixed minute, and opens the screen with ac(). It then reads
 * the fragments' static view fields or the next started activity. The last test also shows that
 * destroying the activity clears those static fields.
 */
package com.galtetro.dersi.takip.et.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.galtetro.dersi.takip.et.Okul.ayarlar;
import static com.galtetro.dersi.takip.et.Okul.bugun;
import static com.galtetro.dersi.takip.et.Okul.kullanici;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.simdi;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AnaEkranTest {

    /**
     * Builds the activity through create, start and resume, then runs the pending main-looper
     * tasks so the fragment views and their first posted updates exist before any assertion.
     */
    static AnaEkranVPActivity ac() {
        AnaEkranVPActivity a = Robolectric.buildActivity(AnaEkranVPActivity.class).setup().get();
        idleMainLooper();
        return a;
    }

    static String hedef(AnaEkranVPActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    static String metin(TextView tv) {
        return tv.getText().toString();
    }

    @Test
    public void anaEkranRenkleriVeMenusu() {
        // The pager opens on item 1. The stored hex strings become colours: #111111 on the
        // background view and #F56200 on the status bar, both compared as ints with 0xFF alpha.
        kur(3, 40, 10, simdi() - 5);
        ayarlar().edit().putString("THEME_TEXT_COLOR", "#F56200").putString("THEME_BG_COLOR", "#111111").commit();
        AnaEkranVPActivity a = ac();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0xFF111111, ((ColorDrawable) a.findViewById(R.id.arkaplanView).getBackground()).getColor());
        assertEquals(0xFFF56200, a.getWindow().getStatusBarColor());
        shadowOf(a).clickMenuItem(R.id.intent_ayarlama);
        assertEquals(".activity.BActivity", hedef(a));
        // Teacher mode is turned on before the timetable menu item is clicked, so that item routes
        // to the teacher timetable screen.
        time().edit().putBoolean("OGRETMEN_MODU", true).commit();
        shadowOf(a).clickMenuItem(R.id.intent_ders_programi);
        assertEquals(".activity.DersProgramiTeachers", hedef(a));
        shadowOf(a).clickMenuItem(R.id.intent_ayarlar);
        assertEquals(".activity.AyarlarActivity", hedef(a));
        // The hardware menu key opens settings, the same as the menu item does.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(".activity.AyarlarActivity", hedef(a));
        // Back from the main screen starts a home-category intent rather than just finishing.
        a.onBackPressed();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory("android.intent.category.HOME"));
    }

    @Test
    public void sayacHerSaniyeIlerler() throws Exception {
        kur(3, 40, 10, simdi() - 5);
        kullanici().edit().putBoolean("prefScreenAwake", true).commit();
        AnaEkranVPActivity a = ac();
        String once = metin(SaymaFragment.tv);
        // The lesson began 5 minutes ago and lasts 40, so about 35 minutes remain and the text
        // must match 3x:xx.
        assertTrue(once.matches("3\\d:\\d\\d"));
        assertEquals("Until the break", metin(SaymaFragment.tvUP));
        assertEquals("-Lesson-(1)", metin(SaymaFragment.tvCENTER));
        // The sleep lets real clock time pass one second, and the looper advance lets the next
        // scheduled update redraw, so the shown time has to differ from the first reading.
        Thread.sleep(1100);
        idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotEquals(once, metin(SaymaFragment.tv));
        // With prefScreenAwake on, the window keeps its keep-screen-on flag.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // When school is set only for tomorrow ((bugun() + 1) % 7 wraps past the last day), or for
        // -1, the counter shows the matching text instead of a countdown.
        kur(3, 40, 10, 480, (bugun() + 1) % 7);
        ac();
        assertEquals("No school today", metin(SaymaFragment.tvUP));
        assertEquals("School tomorrow", metin(SaymaFragment.tv));
        kur(3, 40, 10, 480, -1);
        ac();
        assertEquals("No school", metin(SaymaFragment.tv));
    }

    @Test
    public void zilCalincaOtomatikGecikmeOlculur() {
        kur(3, 40, 10, simdi() - 1);
        ayarlar().edit().putBoolean("AYAR_GECIKME_AUTO", true).commit();
        AnaEkranVPActivity a = ac();
        View zil = a.findViewById(R.id.buttonZil);
        assertEquals(View.VISIBLE, zil.getVisibility());
        // The lesson began one minute ago, so pressing the bell stores a delay between 60 and 150
        // seconds. The press also switches AYAR_GECIKME_AUTO off and hides the button.
        zil.performClick();
        int gecikme = time().getInt("val_GECIKME", 0);
        assertTrue("" + gecikme, gecikme >= 60 && gecikme <= 150);
        assertTrue(!ayarlar().getBoolean("AYAR_GECIKME_AUTO", true));
        assertEquals(View.GONE, zil.getVisibility());
    }

    @Test
    public void ilkAcilistaTurUcAdimdaOynar() {
        kur(3, 40, 10, simdi() - 5);
        // With ILK_ACILIS_sayma false the tour starts on open. Each step is an overlay placed at
        // the last child index of the decor view.
        time().edit().putBoolean("ILK_ACILIS_sayma", false).commit();
        AnaEkranVPActivity a = ac();
        ViewGroup pencere = (ViewGroup) a.getWindow().getDecorView();
        // The overlay's index; once all three steps have been tapped, the child count drops back
        // to this value.
        int oncesi = pencere.getChildCount() - 1;
        for (String adim : new String[]{"Ders Programı", "Sayaç", "Okul Sayacı"}) {
            ViewGroup tur = (ViewGroup) pencere.getChildAt(oncesi);
            assertEquals(adim, metin((TextView) ((ViewGroup) tur.getChildAt(0)).getChildAt(0)));
            tur.performClick();
        }
        assertEquals(oncesi, pencere.getChildCount());
        assertTrue(time().getBoolean("ILK_ACILIS_sayma", false));
        assertEquals(View.GONE, a.findViewById(R.id.buttonSag).getVisibility());
    }

    @Test
    public void gunlukProgramGunleriGezer() {
        String liste = "";
        // Seven lines, one per day, each listing three lesson names separated by '|'.
        for (int i = 0; i < 7; i++) liste += "Matematik|Kimya|Fizik\n";
        time().edit().putString("DERS_PROG_Liste", liste).commit();
        // School began 55 minutes ago. With the 40 and 10 given to kur, the second lesson starts
        // 55 - 50 = 5 minutes ago, which is what its textSOL row shows.
        kur(3, 40, 10, simdi() - 55);
        // Tomorrow gets only 2 lessons, so after one step right the list holds 2 rows and the date
        // line shows tomorrow.
        time().edit().putInt("DERS_SAYISI_" + (bugun() + 1) % 7, 2).commit();
        AnaEkranVPActivity a = ac();
        LinearLayout g = (LinearLayout) a.findViewById(R.id.G);
        assertEquals(3, g.getChildCount());
        assertEquals("•Kimya•", metin((TextView) g.getChildAt(1).findViewById(R.id.textDERS)));
        assertEquals(String.format("%02d:%02d - ", (simdi() - 5) / 60, (simdi() - 5) % 60),
                metin((TextView) g.getChildAt(1).findViewById(R.id.textSOL)));
        // The first lesson is over.
        assertEquals(0.5f, g.getChildAt(0).getAlpha(), 0);
        assertEquals(1f, g.getChildAt(1).getAlpha(), 0);

        a.findViewById(R.id.btRIGHT).performClick();
        assertEquals(2, g.getChildCount());
        Calendar yarin = Calendar.getInstance();
        yarin.add(Calendar.DATE, 1);
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy\nEEEE", Locale.getDefault());
        assertEquals(f.format(yarin.getTime()), metin((TextView) a.findViewById(R.id.tvTarih)));
        // Tapping the date jumps back to today.
        a.findViewById(R.id.tvTarih).performClick();
        assertEquals(f.format(new Date()), metin((TextView) a.findViewById(R.id.tvTarih)));

        // Without school today the next school day is shown; a teacher's free slot says so.
        kur(3, 40, 10, 480, (bugun() + 2) % 7);
        // School is set only two days ahead, so the screen opens on that day; yarin is therefore
        // advanced one more day. Each day's "true false true" flags make the middle teacher slot
        // render as no lesson.
        String t = "";
        for (int i = 0; i < 7; i++) t += "true false true\n";
        time().edit().putBoolean("OGRETMEN_MODU", true).putString("DERS_PROG_T", t).commit();
        a = ac();
        yarin.add(Calendar.DATE, 1);
        assertEquals(f.format(yarin.getTime()), metin((TextView) a.findViewById(R.id.tvTarih)));
        g = (LinearLayout) a.findViewById(R.id.G);
        assertEquals("•No lesson•", metin((TextView) g.getChildAt(1).findViewById(R.id.textDERS)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void okulGunuIstatistigi() {
        // Before school starts, the plain text view is shown and the statistics block stays
        // hidden.
        kur(3, 40, 10, simdi() + 60);
        ac();
        assertEquals(View.VISIBLE, KalanStatisticsFragment.tv.getVisibility());
        assertEquals(View.GONE, KalanStatisticsFragment.ll_stats.getVisibility());

        // Opened once already, the screen opens fast: the minute does not turn before it counts.
        kur(3, 40, 10, simdi() - 60);
        ac();
        idleMainLooper();
        assertEquals(View.VISIBLE, KalanStatisticsFragment.ll_stats.getVisibility());
        assertEquals(View.GONE, KalanStatisticsFragment.tv.getVisibility());
        // 140 minutes of school, about 80 left.
        float yuzde = Float.parseFloat(metin(KalanStatisticsFragment.tvYUZDE).substring(1));
        assertEquals(80 * 100f / 140, yuzde, 1);
        // The arc covers that share of the circle clockwise from the top, and stops there.
        View cpb = KalanStatisticsFragment.cpb;
        Bitmap bmp = Bitmap.createBitmap(cpb.getWidth(), cpb.getHeight(), Bitmap.Config.ARGB_8888);
        cpb.draw(new Canvas(bmp));
        // Sampling radius: half the view's width less 6 dp, converted to pixels using the display
        // density.
        int r = cpb.getWidth() / 2 - (int) (6 * cpb.getResources().getDisplayMetrics().density);
        // End angle in radians at 3.6 degrees per percent, about 206 degrees for 57.1. Points 0.2
        // rad before and after it must be arc colour and not arc colour, measured clockwise from
        // the top.
        double son = Math.toRadians(3.6 * yuzde);
        assertEquals(0xFF0084D7, bmp.getPixel(cpb.getWidth() / 2 + (int) (r * Math.sin(son - 0.2)), cpb.getHeight() / 2 - (int) (r * Math.cos(son - 0.2))));
        assertNotEquals(0xFF0084D7, bmp.getPixel(cpb.getWidth() / 2 + (int) (r * Math.sin(son + 0.2)), cpb.getHeight() / 2 - (int) (r * Math.cos(son + 0.2))));
        // 80 minutes left reads as 1:19 or 1:20, depending on how many seconds of the minute have
        // passed.
        assertTrue(metin(KalanStatisticsFragment.tvKALAN).matches("1:(19|20):\\d\\d"));

        // A screen that goes away takes its views with it.
        Robolectric.buildActivity(AnaEkranVPActivity.class).setup().pause().stop().destroy();
        assertNull(KalanStatisticsFragment.cpb);
        assertNull(SaymaFragment.tv);
        assertNull(GunlukProgFragment.rootView);
    }
}
