/*
 * Robolectric tests of the settings screen. They cover the bell-delay picker, colour and picture
 * themes, wallpaper downloads, the custom theme editor, the reminder time, the language change,
 * full reset and the user-mode switch. Most tests open the settings fragment with ayarlarAc, click
 * a preference by key with tikla, and drive the newest dialog through pencere() and bul. Download
 * tests run an HTTP server on port 80 backed by stubs/wallpaperserver. They wait with bekle or
 * their own polling loops, because results arrive in real time and only show after main-looper
 * tasks run. Restart and reset clicks run inside cikisDurdurulur, and the restart is checked
 * through the alarm queued on alarmlar().
 */
package com.galtetro.dersi.takip.et.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;
import com.galtetro.dersi.takip.et.activity.AyarlarActivity;
import com.rarepebble.colorpicker.ColorPickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import wallpaperserver.WallpaperServer;

import static com.galtetro.dersi.takip.et.Okul.alarmlar;
import static com.galtetro.dersi.takip.et.Okul.ayarlar;
import static com.galtetro.dersi.takip.et.Okul.ayarlarAc;
import static com.galtetro.dersi.takip.et.Okul.tikla;
import static com.galtetro.dersi.takip.et.Okul.bul;
import static com.galtetro.dersi.takip.et.Okul.cikisDurdurulur;
import static com.galtetro.dersi.takip.et.Okul.ctx;
import static com.galtetro.dersi.takip.et.Okul.kullanici;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    /**
     * Decor view of the most recently shown dialog; the tests search it for their controls.
     */
    static View pencere() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Polls up to 100 times at 50 ms intervals (about 5 s) for the file, running main-looper tasks
     * each round. The final 100 ms pause and idle let the UI update that follows the write take
     * effect. It returns quietly if the file never appears, so the assertions that follow report
     * the failure.
     */
    static void bekle(File dosya) throws InterruptedException {
        for (int i = 0; i < 100 && !dosya.exists(); i++) {
            Thread.sleep(50);
            idleMainLooper();
        }
        Thread.sleep(100);
        idleMainLooper();
    }

    @Test
    public void gecikmeSeciciEksi150ArtI150() {
        kur(2, 40, 10, 600);
        // A stored delay of -20 s shows as picker index -20 + 150 = 130. Index 0 is 150 s early,
        // 150 is no delay and 300 is 150 s late.
        time().edit().putInt("val_GECIKME", -20).commit();
        kullanici().edit().putBoolean("prefAninda", true).commit();
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefGecikme");
        ViewGroup icerik = (ViewGroup) bul(pencere(), android.widget.ScrollView.class).getChildAt(0);
        assertEquals("What is the delay?", ((TextView) icerik.getChildAt(0)).getText().toString().split("\n")[0]);
        NumberPicker np = bul(pencere(), NumberPicker.class);
        assertEquals(130, np.getValue());
        assertEquals("150 seconds early", np.getDisplayedValues()[0]);
        assertEquals("0 (no delay)", np.getDisplayedValues()[150]);
        assertEquals("150 seconds late", np.getDisplayedValues()[300]);
        // Index 300 saves +150 s, and because prefAninda is on, the alarm with request code 5 is
        // queued again.
        np.setValue(300);
        bul(pencere(), Button.class).performClick();
        assertEquals(150, time().getInt("val_GECIKME", 0));
        assertEquals(5, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());

        tikla(f, "prefGecikme");
        // Ticking the automatic box shows the warning toast and moves the picker to index 150,
        // which means no delay, and disables it. OK then stores 0 and turns AYAR_GECIKME_AUTO on.
        // The read uses default 9 so that an unwritten value would fail the check.
        bul(pencere(), CheckBox.class).performClick();
        np = bul(pencere(), NumberPicker.class);
        assertEquals(ctx().getString(R.string.oto_gecikme_uyari_mesaj), ShadowToast.getTextOfLatestToast());
        assertEquals(150, np.getValue());
        assertFalse(np.isEnabled());
        bul(pencere(), Button.class).performClick();
        assertEquals(0, time().getInt("val_GECIKME", 9));
        assertTrue(ayarlar().getBoolean("AYAR_GECIKME_AUTO", false));
    }

    @Test
    public void renkTemalarininNumaralari() {
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefTheme");
        ViewGroup liste = (ViewGroup) pencere().findViewById(R.id.container);
        // There are 16 colour rows. Row 0 stores ID 12, background #ffffff, text #26B062 and
        // THEME_BG_1 false, and the status bar takes the text colour at once.
        assertEquals(16, liste.getChildCount());
        liste.getChildAt(0).performClick();
        assertEquals(12, ayarlar().getInt("Theme_Color_ID", 0));
        assertEquals("#ffffff", ayarlar().getString("THEME_BG_COLOR", null));
        assertEquals("#26B062", ayarlar().getString("THEME_TEXT_COLOR", null));
        assertFalse(ayarlar().getBoolean("THEME_BG_1", true));
        assertEquals(0xFF26B062, f.getActivity().getWindow().getStatusBarColor());

        tikla(f, "prefTheme");
        ((ViewGroup) pencere().findViewById(R.id.container)).getChildAt(8).performClick();
        assertEquals(4, ayarlar().getInt("Theme_Color_ID", 0));
        assertEquals("#26B062", ayarlar().getString("THEME_BG_COLOR", null));
        assertTrue(ayarlar().getBoolean("THEME_BG_1", false));
        tikla(f, "prefTheme");
        assertTrue(((android.widget.RadioButton) ((ViewGroup) pencere().findViewById(R.id.container)).getChildAt(8)
                .findViewById(R.id.radioButton)).isChecked());

        // prefWidget starts WidgetAlertActivity, and prefHakkinda opens a dialog whose release
        // text shows the version.
        tikla(f, "prefWidget");
        assertEquals(".activity.WidgetAlertActivity", shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getShortClassName());
        tikla(f, "prefHakkinda");
        assertEquals("Version 1.0", ((TextView) pencere().findViewById(R.id.textRelease)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resimliTemaSunucudanIndirilipArkaPlanOlur() throws Exception {
        // The server serves the stub files for the whole download block and is stopped in finally,
        // so a failed assertion does not leave port 80 bound for later tests.
        com.sun.net.httpserver.HttpServer sunucu = WallpaperServer.start(80, new File("stubs/wallpaperserver"));
        try {
            File klasor = new File(Environment.getExternalStorageDirectory(), "Android/data/com.galtetro.dersi.takip.et/wallpapers");
            AyarlarFragment f = ayarlarAc();
            tikla(f, "prefResTheme");
            ViewGroup liste = (ViewGroup) pencere().findViewById(R.id.container);
            assertEquals(5, liste.getChildCount());
            // The picture list has five rows; the wait ends once wallpaper_th4.png exists, and
            // only then is row 1's thumbnail checked.
            bekle(new File(klasor, "wallpaper_th4.png"));
            View satir = liste.getChildAt(1);
            assertTrue(((ImageView) satir.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
            assertEquals("Not downloaded", ((TextView) satir.findViewById(R.id.durumText)).getText().toString());
            // The download button on row 1 fetches wallpaper1.png; afterwards the row reads
            // Downloaded and its button is hidden.
            satir.findViewById(R.id.indirBt).performClick();
            bekle(new File(klasor, "wallpaper1.png"));
            assertEquals("Downloaded", ((TextView) satir.findViewById(R.id.durumText)).getText().toString());
            assertEquals(View.GONE, satir.findViewById(R.id.indirBt).getVisibility());

            // Tapping row 2 itself downloads wallpaper2.png and selects it as the background,
            // setting THEME_RESOURCE_MODE and THEME_BG_RESOURCE.
            liste.getChildAt(2).performClick();
            bekle(new File(klasor, "wallpaper2.png"));
            assertTrue(ayarlar().getBoolean("THEME_RESOURCE_MODE", false));
            assertEquals("wallpaper2.png", ayarlar().getString("THEME_BG_RESOURCE", null));
            assertTrue(Files.size(new File(klasor, "wallpaper2.png").toPath()) > 0);
        } finally {
            sunucu.stop(0);
        }
        // After the server has stopped, the main screen still draws the selected picture from the
        // saved file, with the overlay alpha at 0.4.
        AnaEkranVPActivity ana = Robolectric.buildActivity(AnaEkranVPActivity.class).setup().get();
        assertTrue(((ImageView) ana.findViewById(R.id.arkaplanView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(0.4f, ana.findViewById(R.id.alpha).getAlpha(), 0.001);
    }

    @Test
    public void yarimKalanIndirmeDosyaBirakmazEkranKapaninca() throws Exception {
        // Holds back the one full picture response until the test releases it. It is counted down
        // again in finally so a stuck handler thread can finish.
        CountDownLatch birak = new CountDownLatch(1);
        // Thumbnails break off halfway; the picture of row 1 waits until the test lets it go.
        HttpServer sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Every path except /cj38GgCi.png is answered with length 0, which the JDK server sends as
        // chunked. Half the bytes follow, then an exception cuts the connection. The one picture
        // waits for the latch and is then sent complete with its exact length.
        sunucu.createContext("/", ex -> {
            byte[] png = Files.readAllBytes(new File("stubs/wallpaperserver" + ex.getRequestURI().getPath()).toPath());
            boolean resim = ex.getRequestURI().getPath().equals("/cj38GgCi.png");
            if (resim) try { birak.await(); } catch (InterruptedException e) { }
            ex.sendResponseHeaders(200, resim ? png.length : 0);
            ex.getResponseBody().write(png, 0, resim ? png.length : png.length / 2);
            ex.getResponseBody().flush();
            if (!resim) throw new IOException("connection lost");
            ex.close();
        });
        sunucu.start();
        try {
            File klasor = new File(Environment.getExternalStorageDirectory(), "Android/data/com.galtetro.dersi.takip.et/wallpapers");
            ActivityController<AyarlarActivity> c = Robolectric.buildActivity(AyarlarActivity.class).setup();
            tikla((AyarlarFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content), "prefResTheme");
            ViewGroup liste = (ViewGroup) pencere().findViewById(R.id.container);
            TextView son = (TextView) liste.getChildAt(4).findViewById(R.id.indir);
            // Polls up to about 5 s for the last row's status to show the error text. It then
            // checks that no thumbnail file for rows 0 to 4 was left behind by the broken
            // transfers.
            for (int i = 0; i < 100 && !son.getText().toString().equals(ctx().getString(R.string.hata)); i++) {
                Thread.sleep(50);
                idleMainLooper();
            }
            assertEquals(ctx().getString(R.string.hata), son.getText().toString());
            for (int i = 0; i < 5; i++) assertFalse(new File(klasor, "wallpaper_th" + i + ".png").exists());

            // The picture arrives after the settings screen has closed.
            View satir = liste.getChildAt(1);
            // The download starts, and the activity is destroyed before the server releases the
            // bytes. The test checks that the file is still written and the row view held here
            // still changes to Downloaded.
            satir.findViewById(R.id.indirBt).performClick();
            c.pause().stop().destroy();
            birak.countDown();
            bekle(new File(klasor, "wallpaper1.png"));
            assertEquals("Downloaded", ((TextView) satir.findViewById(R.id.durumText)).getText().toString());
        } finally {
            birak.countDown();
            sunucu.stop(0);
        }
    }

    @Test
    public void ozelTemaRenkSeciciVeKlasordenResim() throws Exception {
        // A picture copied into the DersiTakipEt/wallpapers folder becomes entry 0 of the picture
        // list later on.
        File klasor = new File(Environment.getExternalStorageDirectory(), "DersiTakipEt/wallpapers");
        klasor.mkdirs();
        Files.copy(new File("stubs/wallpaperserver/lHOuiO5H.png").toPath(), new File(klasor, "okul.png").toPath());
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefCustomTheme");
        Dialog tema = ShadowDialog.getLatestDialog();
        tema.findViewById(R.id.btBG).performClick();
        AlertDialog renk = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView secici = bul(renk.getWindow().getDecorView(), ColorPickerView.class);
        idleMainLooper();
        // Right at the left edge, three quarters down the palette: a dark red.
        float y = secici.getHeight() * 7 / 8f * 0.75f;
        long t = SystemClock.uptimeMillis();
        // The touch lands at x = 0 at the computed y, and one ACTION_DOWN is enough for the picker
        // to report a colour.
        secici.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        int secilen = secici.getColor();
        // These ints are compared as floats with a tolerance of 0x010000, so small differences in
        // the low channels still pass.
        assertEquals(0xFF800000, secilen, 0x010000);
        // Confirming the colour dialog paints the sample text_1 background in the picked colour.
        renk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        TextView ornek = (TextView) tema.findViewById(R.id.text_1);
        assertEquals(secilen, ((ColorDrawable) ornek.getBackground()).getColor());

        // Choosing radio1 and ticking bgImChBx reveals the background-image section and its picker
        // button.
        tema.findViewById(R.id.radio1).performClick();
        tema.findViewById(R.id.bgImChBx).performClick();
        assertEquals(View.VISIBLE, tema.findViewById(R.id.bgImage).getVisibility());
        tema.findViewById(R.id.btBI).performClick();
        Dialog resim = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) resim.findViewById(R.id.listView);
        assertEquals("okul.png", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        ((SeekBar) resim.findViewById(R.id.alphaSeek)).setProgress(4);
        resim.findViewById(R.id.btOK).performClick();
        tema.findViewById(R.id.btOK).performClick();

        // The stored background is the picked colour's low 24 bits written as #RRGGBB. Alongside
        // it, THEME_BG_1 and THEME_BG_RES_STOCK are false and the folder picture name is kept.
        assertEquals(String.format("#%06X", secilen & 0xFFFFFF), ayarlar().getString("THEME_BG_COLOR", null));
        assertFalse(ayarlar().getBoolean("THEME_BG_1", true));
        assertEquals("okul.png", ayarlar().getString("THEME_BG_RESOURCE", null));
        assertEquals(0.4f, ayarlar().getFloat("THEME_ALPHA_VALUE", 0), 0.001);
        assertFalse(ayarlar().getBoolean("THEME_BG_RES_STOCK", true));
        AnaEkranVPActivity ana = Robolectric.buildActivity(AnaEkranVPActivity.class).setup().get();
        assertTrue(((ImageView) ana.findViewById(R.id.arkaplanView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void hatirlatmaSuresiSifirOlamaz() {
        kur(2, 40, 10, 600);
        AyarlarFragment f = ayarlarAc();
        // The click turns prefHatirlatma on and opens a time dialog with a visible title.
        tikla(f, "prefHatirlatma");
        assertTrue(kullanici().getBoolean("prefHatirlatma", false));
        View d = pencere();
        assertTrue(d.findViewById(android.R.id.title).isShown());
        assertEquals("Choose the reminder time", ((TextView) d.findViewById(android.R.id.title)).getText().toString());
        NumberPicker dakika = bul(d, NumberPicker.class);
        // A value of 0 is refused with a toast: REMIND_TIME is never written, so it reads as the
        // -1 default, and no alarm is queued.
        dakika.setValue(0);
        bul(d, Button.class).performClick();
        assertEquals("The time cannot be 0", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, time().getInt("REMIND_TIME", -1));
        assertNull(alarmlar().peekNextScheduledAlarm());
        // The first picker set to 1 and the third child set to 30 give 1 * 60 + 30 = 90. That
        // value is saved, and the request-code-7 alarm follows.
        dakika.setValue(1);
        ((NumberPicker) ((ViewGroup) dakika.getParent()).getChildAt(2)).setValue(30);
        bul(d, Button.class).performClick();
        assertEquals(90, time().getInt("REMIND_TIME", 0));
        assertEquals(7, shadowOf(alarmlar().peekNextScheduledAlarm().operation).getRequestCode());

        // Clicking again turns the reminder off and removes its queued alarm.
        tikla(f, "prefHatirlatma");
        assertNull(alarmlar().peekNextScheduledAlarm());
    }

    @Test
    public void dilSecilinceUygulamaYenidenBaslar() {
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefLang");
        // The dialog offers three languages, and item 1 stores tr. The restart shows up as an
        // alarm whose saved intent targets the settings activity.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        cikisDurdurulur(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        assertEquals("tr", ayarlar().getString("Language", null));
        assertEquals(".activity.AyarlarActivity", shadowOf(alarmlar().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getShortClassName());
    }

    @Test
    public void sifirlamaDersListesiDahilHerSeyiSiler() {
        kur(2, 40, 10, 600);
        // Values are also placed in the separate DersProgramPrefs file, so the reset is shown
        // clearing it along with the three main stores.
        ctx().getSharedPreferences("DersProgramPrefs", 0).edit().putInt("DERS_PROG_BOYUTU", 1).putString("DERS_PROG_Ders0", "Fizik").commit();
        ayarlar().edit().putString("THEME_TEXT_COLOR", "#F56200").commit();
        kullanici().edit().putBoolean("prefAninda", true).commit();
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefSifirla");
        // The positive button runs the reset, and the main looper is idled inside the same block
        // so posted reset work finishes there.
        cikisDurdurulur(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleMainLooper();
        });
        assertTrue(time().getAll().isEmpty());
        assertTrue(ayarlar().getAll().isEmpty());
        assertTrue(kullanici().getAll().isEmpty());
        assertEquals(0, ctx().getSharedPreferences("DersProgramPrefs", 0).getInt("DERS_PROG_BOYUTU", 0));
        // After the reset, the restart alarm points at the splash screen.
        assertEquals(".activity.SplashActivity", shadowOf(alarmlar().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getShortClassName());
    }

    @Test
    public void ogretmendenOgrenciyeGecis() {
        time().edit().putBoolean("OGRETMEN_MODU", true).putString("DERS_PROG_T", "true\n").commit();
        AyarlarFragment f = ayarlarAc();
        tikla(f, "prefUserMode");
        // Item 1 switches to student mode: OGRETMEN_MODU becomes false and DERS_PROG_T is removed
        // entirely.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(time().getBoolean("OGRETMEN_MODU", true));
        assertNull(time().getString("DERS_PROG_T", null));
    }
}
