/*
 * Robolectric tests of FullHesap, which turns the stored week into bell times, countdowns and
 * display texts. The tests read it through getVariable with integer selectors: -1 is the bell
 * table in milliseconds, -2 the lesson names per day, -5 the next alarm's Calendar, 10 to 14 the
 * countdown and texts, and 15 the time to the next bell in milliseconds. Each test writes
 * TimePrefs first and then builds a new FullHesap to read them.
 */
package com.galtetro.dersi.takip.et;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static com.galtetro.dersi.takip.et.Okul.ctx;
import static com.galtetro.dersi.takip.et.Okul.kur;
import static com.galtetro.dersi.takip.et.Okul.simdi;
import static com.galtetro.dersi.takip.et.Okul.time;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullHesapTest {

    /**
     * Selectors 11 to 14 hold the four display strings. 11 is the heading, 12 the middle label
     * between dashes, and 13 and 14 the lower lines.
     */
    static String[] metinler(FullHesap fh) {
        return new String[]{(String) fh.getVariable(11), (String) fh.getVariable(12),
                (String) fh.getVariable(13), (String) fh.getVariable(14)};
    }

    /** Days from today to the alarm, and its minute of the day. */
    static int[] alarm(int zaman) {
        // With the two-argument constructor, the second argument is the lead in seconds. The loop
        // steps a copy of today one day at a time until its day of year matches the alarm's. The
        // second of the alarm is returned as a third entry.
        Calendar c = (Calendar) new FullHesap(ctx(), zaman).getVariable(-5);
        Calendar bugun = Calendar.getInstance();
        int gun = 0;
        while (bugun.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) {
            bugun.add(Calendar.DATE, 1);
            gun++;
        }
        return new int[]{gun, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    @Test
    public void zilTablosuDersVeTeneffusSurelerindenKurulur() {
        // Three 40-minute lessons from 08:00 with 10-minute breaks, except break 2 of Monday,
        // which is 15 minutes. Monday's bells fall at 480, 520, 530, 570, 585 and 625 minutes,
        // each multiplied to milliseconds.
        kur(3, 40, 10, 8 * 60);
        time().edit().putInt("TENEFFUS_SURESI2_0", 15).commit();
        int[][] tablo = (int[][]) new FullHesap(ctx()).getVariable(-1);
        int dk = 60 * 1000;
        assertArrayEquals(new int[]{480 * dk, 520 * dk, 530 * dk, 570 * dk, 585 * dk, 625 * dk}, tablo[0]);
    }

    @Test
    public void alarmBugunYarinHaftayaVeHic() {
        int basla = simdi() + 10;
        kur(2, 40, 10, basla);
        // A lead of 0 gives the bell minute at second 0. A 90 s lead moves the alarm 1 min 30 s
        // earlier: minute basla-2, second 30.
        assertArrayEquals(new int[]{0, basla, 0}, alarm(0));
        // The reminder comes its lead time before the bell.
        assertArrayEquals(new int[]{0, basla - 2, 30}, alarm(90));

        // School only tomorrow, so the alarm is one day on at 08:00.
        kur(2, 40, 10, 8 * 60, (Okul.bugun() + 1) % 7);
        assertArrayEquals(new int[]{1, 8 * 60, 0}, alarm(0));
        // Only yesterday has school: the next one is six days on, past Sunday on most days.
        kur(2, 40, 10, 8 * 60, (Okul.bugun() + 6) % 7);
        assertArrayEquals(new int[]{6, 8 * 60, 0}, alarm(0));
        // Today's bells are all past and no other day has school: a week on.
        kur(2, 5, 5, simdi() - 30, Okul.bugun());
        assertArrayEquals(new int[]{7, simdi() - 30, 0}, alarm(0));

        // Day -1 matches none of 0 to 6, so no day has school and there is no alarm.
        kur(2, 40, 10, 8 * 60, -1);
        assertNull(new FullHesap(ctx(), 0).getVariable(-5));
    }

    @Test
    public void kalanSureSaatDakikaSaniyeBicimi() {
        // 62 minutes ahead leaves at least an hour, shown as h:mm:ss. 10 minutes gives mm:ss, and
        // 1 minute gives seconds alone.
        kur(2, 40, 10, simdi() + 62);
        assertTrue(((String) new FullHesap(ctx()).getVariable(10)).matches("1:0[12]:\\d\\d"));
        kur(2, 40, 10, simdi() + 10);
        assertTrue(((String) new FullHesap(ctx()).getVariable(10)).matches("(09|10):\\d\\d"));
        kur(2, 40, 10, simdi() + 1);
        assertTrue(((String) new FullHesap(ctx()).getVariable(10)).matches("\\d\\d"));
    }

    @Test
    public void sayacinGotturduguYerVeOrtaMetin() {
        String liste = "";
        // Each line is one day, with lesson names joined by |. Ders,Bos.. fills a slot that has no
        // name.
        for (int i = 0; i < 7; i++) liste += "Matematik|Kimya|Ders,Bos..\n";
        time().edit().putString("DERS_PROG_Liste", liste).commit();

        int s = simdi();
        kur(3, 40, 10, s + 10);
        String[] m = metinler(new FullHesap(ctx()));
        assertEquals("Until school starts", m[0]);
        // Ten minutes before the first bell, the middle text is the countdown between dashes. The
        // third line ends in (Y).
        assertTrue(m[1].matches("-\\d\\d:\\d\\d-"));
        assertTrue(m[2].endsWith("(Y)"));

        kur(3, 40, 10, s - 5);
        m = metinler(new FullHesap(ctx()));
        assertEquals("Until the break", m[0]);
        assertEquals("-Matematik-(1)", m[1]);
        // Inside lesson 1, the third text is the previous bell, here the start time, as hh:mm.
        assertEquals(String.format("%02d:%02d", (s - 5) / 60, (s - 5) % 60), m[2]);

        kur(3, 40, 10, s - 42);
        m = metinler(new FullHesap(ctx()));
        // In break 1, the heading names the next lesson, Kimya.
        assertEquals("Until Kimya starts", m[0]);
        assertEquals("-1.Break-", m[1]);

        // An empty slot ("Ders,Bos..") shows the default name.
        kur(3, 40, 10, s - 105);
        // 105 minutes in falls in lesson 3 (100 to 140), the last one, whose slot holds
        // Ders,Bos..; so the heading counts to the end of school.
        assertEquals("-Lesson-(3)", metinler(new FullHesap(ctx()))[1]);
        assertEquals("Until school ends", metinler(new FullHesap(ctx()))[0]);

        kur(2, 5, 5, s - 30);
        m = metinler(new FullHesap(ctx()));
        assertEquals("Until school starts", m[0]);
        assertTrue(m[3].endsWith("(T)"));
        // The previous bell is today's last, whatever the same object was asked before.
        FullHesap fh = new FullHesap(ctx());
        // The call asks about a time 20 minutes ago, while lesson 1 ran. The third text must still
        // show today's last bell, at s-15.
        fh.enYakinSaat(Okul.bugun(), (s - 20) * 60000);
        assertEquals(String.format("%02d:%02d", (s - 15) / 60, (s - 15) % 60), metinler(fh)[2]);
        // The count runs to tomorrow's first bell, half an hour past now.
        int yarin = (Okul.bugun() + 1) % 7;
        // Tomorrow starts 30 minutes past now's clock time, so selector 15 must be one day and
        // half an hour, give or take a minute.
        time().edit().putInt("val_HOUR_" + yarin, (s + 30) / 60).putInt("val_MINUTE_" + yarin, (s + 30) % 60).commit();
        assertEquals((24 * 60 + 30) * 60000, (int) new FullHesap(ctx()).getVariable(15), 60000);
    }

    @Test
    public void herGununAdlariKendiDersSayisinaGore() {
        String liste = "";
        for (int i = 0; i < 7; i++) liste += "Matematik|Kimya|Fizik|Tarih\n";
        time().edit().putString("DERS_PROG_Liste", liste).commit();
        kur(4, 40, 10, 480);
        // Today gets 3 lessons and tomorrow 6, while each stored line holds 4 names.
        time().edit().putInt("DERS_SAYISI_" + Okul.bugun(), 3).putInt("DERS_SAYISI_" + (Okul.bugun() + 1) % 7, 6).commit();
        String[][] adlar = (String[][]) new FullHesap(ctx()).getVariable(-2);
        assertArrayEquals(new String[]{"Matematik", "Kimya", "Fizik"}, adlar[Okul.bugun()]);
        // Slots past the stored names get the default name.
        assertArrayEquals(new String[]{"Matematik", "Kimya", "Fizik", "Tarih", "Lesson", "Lesson"}, adlar[(Okul.bugun() + 1) % 7]);
    }

    @Test
    public void gecikmeSayaciUzatir() {
        kur(2, 40, 10, simdi() + 10);
        int gecikmesiz = (int) new FullHesap(ctx()).getVariable(15);
        // A val_GECIKME of 120 must add 120000 ms. The one-second tolerance absorbs the clock
        // moving between the two reads.
        time().edit().putInt("val_GECIKME", 120).commit();
        int gecikmeli = (int) new FullHesap(ctx()).getVariable(15);
        assertEquals(120000, gecikmeli - gecikmesiz, 1000);
    }

    @Test
    public void ogretmeninBosSaatiAtlanir() {
        int s = simdi();
        kur(2, 40, 10, s - 5);
        String bos = "";
        for (int i = 0; i < 7; i++) bos += "false true\n";
        // In teacher mode, DERS_PROG_T holds one line per day with one flag per lesson. "false
        // true" leaves lesson 1 untaught, so now, inside lesson 1, reads as a break, and the alarm
        // goes to lesson 2's start at s+45.
        time().edit().putBoolean("OGRETMEN_MODU", true).putString("DERS_PROG_T", bos).commit();
        FullHesap fh = new FullHesap(ctx());
        String[] m = metinler(fh);
        assertEquals("-Break-", m[1]);
        assertEquals("Until Lesson starts", m[0]);
        assertEquals(2, (int) fh.getVariable(-3));
        assertEquals(s + 45, alarm(0)[1]);

        bos = "";
        for (int i = 0; i < 7; i++) bos += "false false\n";
        time().edit().putString("DERS_PROG_T", bos).commit();
        // With no lesson taught on any day, there is no alarm at all.
        assertNull(new FullHesap(ctx(), 0).getVariable(-5));
    }

    @Test
    @Config(qualifiers = "tr")
    public void turkcedeYonelmeEki() {
        kur(2, 40, 10, 480);
        FullHesap fh = new FullHesap(ctx());
        // Under the tr locale, the suffix follows the last vowel. A final k, p or ç softens to ğ,
        // b or c, as the expected words show, and a name ending in a digit gets an apostrophe.
        assertEquals("Kimyaya", fh.iyelikEki("Kimya"));
        assertEquals("Türkçeye", fh.iyelikEki("Türkçe"));
        assertEquals("Matematiğe", fh.iyelikEki("Matematik"));
        assertEquals("Kitaba", fh.iyelikEki("Kitap"));
        assertEquals("Ağaca", fh.iyelikEki("Ağaç"));
        assertEquals("Tarihe", fh.iyelikEki("Tarih"));
        assertEquals("Fizik 2'e", fh.iyelikEki("Fizik 2"));
    }

    @Test
    public void digerDillerdeOnVeSonEk() {
        kur(2, 40, 10, 480);
        // In other locales, the name is placed inside the starts phrase instead.
        assertEquals("Until Kimya starts", new FullHesap(ctx()).iyelikEki("Kimya"));
    }
}
