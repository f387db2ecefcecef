/*
 * Turns school-timetable settings stored in SharedPreferences into countdown texts and alarm
 * times. gunluk, through hesap1 and hesap2, expands each weekday's start time, lesson count,
 * lesson length and break lengths into boundary points in milliseconds since midnight, and loads
 * teacher-mode lesson flags and lesson names; the searches read these arrays. islem uses sureDene
 * to find the next active point and fills the remaining-time, centre, left and right texts.
 * alarmTarihi uses gunDoluMu and enYakinSaat to place a Calendar a given number of seconds before
 * the next active point on any day. The searches leave their result in the shared fields nSay,
 * nSayildi and birGunEksik, which callers read right after, and getVariable hands fields out by
 * numeric code.
 */
package com.galtetro.dersi.takip.et;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Each instance keeps the loaded week plus the results of its last search and islem call in plain
 * fields, so the getters return whatever the most recent call left.
 */
public class FullHesap {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    Calendar alarmVakti;
    /**
     * Per-day arrays, including the ones below ending in arr, are indexed 0 = Monday through 6 =
     * Sunday, matching currentDayHesap.
     */
    int[] DERS_SAYISIarr;
    int[] DERS_SURESIarr;
    int[][] TENEFFUS_SURESIarr;
    /**
     * Per day, lesson k starts at index 2k and ends at 2k+1, each in ms since midnight, so a row
     * is twice the lesson count long.
     */
    int[][] SAAT_DAKIKAarr;
    int DERS_SAYISI;
    int DERS_SURESI;
    int[] TENEFFUS_SURESI;
    /**
     * Today's rows of the per-day arrays, set by hesap2 or passed to the third constructor.
     */
    int[] SAAT_DAKIKA;
    boolean okulVarB;
    boolean okulVarY;
    boolean[] bugunDersProg;
    String[][] DERS_PROG_LISTESI;
    boolean OGRETMEN_MODU;
    /**
     * Teacher-mode flags per day and lesson; built only when OGRETMEN_MODU is on, and enYakinSaat
     * and gunDoluMu read it only then.
     */
    boolean[][] dersProgBool;
    /**
     * Delay in seconds, added to every boundary point before it is compared with the clock.
     */
    int GECIKME_SURESI;
    int currentTarih;
    boolean[] okulVar;
    int COUNT_TIME;
    String REMAINING_TIME;
    String CENTER_TEXT;
    String LEFT_TEXT;
    String RIGHT_TEXT;
    String REMAINING_TEXT;
    /**
     * Countdown target in ms since midnight; it exceeds 24 h when the target is tomorrow's first
     * point.
     */
    int SAAT_MILISECOND;
    int CURRENT_MILISEC;
    boolean birGunEksik;
    int nSayildi;
    int nSayALARM;
    int totalSD;
    int arasi;
    /**
     * Point index chosen by the last search; even indexes are lesson starts, odd ones lesson ends.
     */
    int nSay;
    /**
     * SD0 and SD1 are the points before and after now, shown as the left and right times.
     */
    int SD0;
    int SD1;
    /**
     * Letter sets for iyelikEki; membership is tested by turning each array into a String and
     * calling contains.
     */
    static char[] sessiz = {'b', 'c', 'ç', 'd', 'f', 'g', 'ğ', 'h', 'j', 'k', 'l', 'm', 'n', 'p', 'q', 'r', 's', 'ş', 't', 'v', 'w', 'x', 'y', 'z'};
    static char[] sesli = {'a', 'e', 'ı', 'i', 'o', 'ö', 'u', 'ü'};
    static char[] kalin_sesli = {'a', 'ı', 'o', 'u'};
    static char[] ince_sesli = {'e', 'i', 'ö', 'ü'};
    String str_DERS, str_DERSE, str_TENEFFUS, str_TENEFFUSE, str_OKULUN_BASLAMASINA, str_OKULUN_BITMESINE, str_DERSINIZ_YOK, str_IYELIK_1, str_IYELIK_2;
    String locale;

    /**
     * Strings and locale are loaded before gunluk, which uses str_DERS as the default lesson name.
     */
    public FullHesap(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        getResource();
        gunluk();
    }

    /**
     * Loads the week and computes alarmVakti, returned by getVariable(-5); zaman is the lead time
     * in seconds before the point.
     */
    public FullHesap(Context context, int zaman) {
        this.context = context;
        prefs = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        gunluk();
        this.alarmVakti = alarmTarihi(zaman);
    }

    /**
     * Takes a day's state from the caller, such as values read through getVariable codes 0 to 9,
     * and reloads from preferences only when the weekday has changed.
     */
    public FullHesap(Context context, int DERS_SAYISI, int DERS_SURESI,
                     int[] TENEFFUS_SURESI, int[] SAAT_DAKIKA, int[][] SAAT_DAKIKAarr,
                     boolean okulVarB, boolean okulVarY, boolean[] bugunDersProg,
                     String[][] DERS_PROG_LISTESI,
                     boolean OGRETMEN_MODU, int GECIKME_SURESI, int currentTarih) {
        this.context = context;
        this.DERS_SAYISI = DERS_SAYISI;
        this.DERS_SURESI = DERS_SURESI;
        this.TENEFFUS_SURESI = TENEFFUS_SURESI;
        this.SAAT_DAKIKA = SAAT_DAKIKA;
        this.SAAT_DAKIKAarr = SAAT_DAKIKAarr;
        this.okulVarB = okulVarB;
        this.okulVarY = okulVarY;
        this.bugunDersProg = bugunDersProg;
        this.DERS_PROG_LISTESI = DERS_PROG_LISTESI;
        this.OGRETMEN_MODU = OGRETMEN_MODU;
        this.GECIKME_SURESI = GECIKME_SURESI;
        this.currentTarih = currentTarih;
        prefs = context.getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        getResource();
        // currentTarih holds a Calendar.DAY_OF_WEEK value, so a mismatch with today's means the
        // saved values belong to another day.
        if (this.currentTarih != Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
            gunluk();
    }

    public void getResource() {
        str_DERS = getResFromId(context, R.string.ders);
        str_DERSE = getResFromId(context, R.string.derse);
        str_TENEFFUS = getResFromId(context, R.string.teneffus);
        str_TENEFFUSE = getResFromId(context, R.string.teneffuse);
        str_OKULUN_BASLAMASINA = getResFromId(context, R.string.okulun_baslamasina);
        str_OKULUN_BITMESINE = getResFromId(context, R.string.okulun_bitmesine);
        str_DERSINIZ_YOK = getResFromId(context, R.string.dersiniz_yok);
        str_IYELIK_1 = getResFromId(context, R.string.iyelik_eki_1);
        str_IYELIK_2 = getResFromId(context, R.string.iyelik_eki_2);
        // The language code decides in iyelikEki between the Turkish suffix rules and the two
        // resource affixes.
        locale = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }

    public String getResFromId(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * hesap1 must run before hesap2, and both before the loops below, because the rows are sized
     * from DERS_SAYISIarr.
     */
    public void gunluk() {
        hesap1();
        hesap2();
        currentTarih = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        GECIKME_SURESI = prefs.getInt("val_GECIKME", 0);
        OGRETMEN_MODU = prefs.getBoolean("OGRETMEN_MODU", false);
        if (OGRETMEN_MODU) {
            // Default when DERS_PROG_T is absent: seven lines of space-separated "true", as many
            // per line as today has lessons; two lessons give "true true" on each of the 7 lines.
            String gecersiz = "";
            for (int z = 0; z < 7; z++) {
                for (int i = 0; i < DERS_SAYISI; i++) {
                    gecersiz += "true";
                    if (i < DERS_SAYISI - 1)
                        gecersiz += " ";
                }
                if (z < 6)
                    gecersiz += "\n";
            }
            String[] split = prefs.getString("DERS_PROG_T", gecersiz).split("\\n");
            dersProgBool = new boolean[7][];
            for (int i = 0; i < 7; i++)
                dersProgBool[i] = new boolean[DERS_SAYISIarr[i]];
            // Tokens in a line are counted as spaces plus one; lessons past that count stay true,
            // so "true false" for 4 lessons gives true, false, true, true.
            for (int i = 0; i < 7; i++)
                for (int j = 0; j < dersProgBool[i].length; j++)
                    if (j < strStrCount(split[i], " ") + 1)
                        dersProgBool[i][j] = Boolean.parseBoolean(split[i].split("\\s+")[j]);
                    else
                        dersProgBool[i][j] = true;
            // Today's row is shared by reference, so bugunDersProg and dersProgBool[today] are the
            // same array.
            bugunDersProg = dersProgBool[currentDayHesap()];
        }
        String GENEL2, dersSplited;
        DERS_PROG_LISTESI = new String[7][];
        for (int i = 0; i < 7; i++)
            DERS_PROG_LISTESI[i] = new String[DERS_SAYISIarr[i]];
        // Names are stored one line per day, separated by "|"; an absent value or the text "null"
        // makes every name the str_DERS default.
        GENEL2 = prefs.getString("DERS_PROG_Liste", null);
        boolean dersProgWasNull = !(GENEL2 != null && !GENEL2.equals("null"));
        for (int i = 0; i < 7; i++) {
            dersSplited = null;
            if (!dersProgWasNull) {
                dersSplited = GENEL2.split("\\n")[i];
            }
            for (int j = 0; j < DERS_PROG_LISTESI[i].length; j++) {
                String s;
                // A line with c pipes holds c+1 names, so indexes past c fall back to the default:
                // "Mat|Fiz" for 4 lessons gives Mat, Fiz, then the default twice. The null check
                // comes first, so strStrCount never receives a null line.
                if (dersProgWasNull || (strStrCount(dersSplited, "|") < DERS_SAYISIarr[i] && j > strStrCount(dersSplited, "|"))) {
                    s = str_DERS;
                } else {
                    s = dersSplited.split("\\|")[j];
                    // The placeholder "Ders,Bos.." also maps to the default name.
                    if (s.equals("Ders,Bos..")) s = str_DERS;
                }
                DERS_PROG_LISTESI[i][j] = s;
            }
        }
    }

    /**
     * Zero-pads to at least two digits, e.g. 5 gives "05".
     */
    public String str2d(long value) {
        return String.format("%02d", value);
    }

    /**
     * These split a millisecond time of day into parts; ms2HOUR wraps at 24, so 90,000,000 ms (25
     * h) gives hour 1.
     */
    public int ms2SEC(int ms) {
        return ms / 1000 % 60;
    }

    public int ms2MIN(int ms) {
        return ms / (1000 * 60) % 60;
    }

    public int ms2HOUR(int ms) {
        return ms / (1000 * 3600) % 24;
    }

    public int hour_min2MILISEC(int h, int m) {
        return h * 3600 * 1000 + m * 60 * 1000;
    }

    /**
     * Finds the first of today's points still ahead of now, shifted by GECIKME_SURESI seconds,
     * whose lesson is active; outside teacher mode every lesson is active. nSayildi keeps the
     * first point ahead even when its lesson is inactive. With none left, nSay is 0 and the target
     * is tomorrow's first point, 24 h on.
     */
    public void sureDene() {
        boolean nsayilacak = true;
        birGunEksik = true;
        nSayildi = 0;
        for (int i = 0; i < SAAT_DAKIKA.length; i++) {
            // Lesson of point i is i/2. With GECIKME_SURESI 60, a lesson start of 08:30 still
            // counts as ahead until 08:31.
            if (SAAT_DAKIKA[i] + GECIKME_SURESI * 1000 > CURRENT_MILISEC) {
                if (!OGRETMEN_MODU || bugunDersProg[i / 2]) {
                    nSay = i;
                    birGunEksik = false;
                    if (nsayilacak) {
                        nSayildi = i;
                    }
                    break;
                }
                if (nsayilacak) {
                    nSayildi = i;
                    nsayilacak = false;
                }
            }
        }
        if (birGunEksik) nSay = 0;
        SAAT_MILISECOND = SAAT_DAKIKA[nSay];
        // Adding 24 h keeps the target after CURRENT_MILISEC, so the countdown in islem stays
        // positive across midnight.
        if (birGunEksik) SAAT_MILISECOND = SAAT_DAKIKAarr[tomorrowDayHesap()][0] + 24 * 3600 * 1000;
    }

    /**
     * Same search as sureDene, but for any day and reference time mil, using that day's
     * dersProgBool row. It returns the chosen point plus the delay in ms, falling back to the
     * day's first point when none remains; a negative mil lets the first active point win.
     */
    public int enYakinSaat(int day, int mil) {
        boolean nsayilacak = true;
        birGunEksik = true;
        for (int i = 0; i < SAAT_DAKIKAarr[day].length; i++) {
            if (SAAT_DAKIKAarr[day][i] + GECIKME_SURESI * 1000 > mil) {
                if (!OGRETMEN_MODU || dersProgBool[day][i / 2]) {
                    nSay = i;
                    birGunEksik = false;
                    if (nsayilacak) {
                        nSayildi = i;
                    }
                    break;
                }
                if (nsayilacak) {
                    nSayildi = i;
                    nsayilacak = false;
                }
            }
        }
        if (birGunEksik) nSay = 0;
        int saat = SAAT_DAKIKAarr[day][nSay] + GECIKME_SURESI * 1000;
        nSayALARM = nSay;
        totalSD = SAAT_DAKIKAarr[day].length;
        return saat;
    }

    /**
     * Tells whether the day has any active lesson, ignoring the clock; outside teacher mode any
     * day with a point counts. It overwrites nSay, nSayildi and birGunEksik as a side effect.
     */
    public boolean gunDoluMu(int day) {
        boolean result = true, nsayilacak = true;
        birGunEksik = true;
        for (int i = 0; i < SAAT_DAKIKAarr[day].length; i++) {
            if (!OGRETMEN_MODU || dersProgBool[day][i / 2]) {
                nSay = i;
                birGunEksik = false;
                if (nsayilacak) {
                    nSayildi = i;
                }
                break;
            }
            if (nsayilacak) {
                nSayildi = i;
                nsayilacak = false;
            }
        }
        if (birGunEksik) result = false;
        return result;
    }

    /**
     * Time from msS1 forward to msS2, wrapping midnight: 23:00 to 01:00 is -79,200,000 +
     * 86,400,000 = 7,200,000 ms. Equal times give a full 24 h, since zero is not positive.
     */
    public int ikiSaatArasi(int msS1, int msS2) {
        int arasi = msS2 - msS1;
        boolean positive = arasi > 0;
        if (!positive) arasi += 24 * 3600 * 1000;
        return arasi;
    }

    public int yesterdayDayHesap() {
        int day = currentDayHesap();
        if (day > 0) day--;
        else day = 6;
        return day;
    }

    /**
     * DAY_OF_WEEK runs Sunday = 1 to Saturday = 7; Monday (2) becomes 1 then 0, and Sunday (1)
     * becomes 0 then 6.
     */
    public int currentDayHesap() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (day == 0) day = 6;
        else day--;
        return day;
    }

    public int tomorrowDayHesap() {
        int day = currentDayHesap();
        if (day < 6) day++;
        else day = 0;
        return day;
    }

    public int dayArti(int d) {
        int day = d + 1;
        if (day == 7) day = 0;
        return day;
    }

    /**
     * Counts non-overlapping matches, e.g. "a|b|c" with "|" gives 2.
     */
    public static int strStrCount(String mainstr, String findstr) {
        int lastIndex = 0;
        int count = 0;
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
     * In Turkish this adds the dative ending by vowel harmony, with a buffer y after a vowel:
     * "Kimya" gives "Kimyaya". Other locales wrap the name in the two resource affixes.
     */
    public String iyelikEki(String str) {
        String ek1 = "", ek2 = "";
        if (locale.equals("tr")) {
            char lastChar = str.substring(str.length() - 1).toLowerCase().charAt(0);
            if (String.valueOf(sesli).contains(String.valueOf(lastChar)))
                ek2 += "y";
            else if (String.valueOf(sessiz).contains(String.valueOf(lastChar))) {
                str = unsuzYumusamasi(str, lastChar);
                lastChar = str.substring(str.length() - 2).toLowerCase().charAt(0);
                if (String.valueOf(sessiz).contains(String.valueOf(lastChar)))
                    lastChar = str.substring(str.length() - 3).toLowerCase().charAt(0);
            }
            if (String.valueOf(kalin_sesli).contains(String.valueOf(lastChar)))
                ek2 += "a";
            else if (String.valueOf(ince_sesli).contains(String.valueOf(lastChar)))
                ek2 += "e";
            else
                ek2 += "'e";
        } else {
            ek1 = str_IYELIK_1;
            ek2 = str_IYELIK_2;
        }
        return ek1 + str + ek2;
    }

    /**
     * Softens a final k, p or ç: k becomes ğ after a vowel and g otherwise, p becomes b, ç becomes
     * c; other letters leave str unchanged. lastChar is expected lowercased.
     */
    public static String unsuzYumusamasi(String str, char lastChar) {
        String strBirEksik = str.substring(0, str.length() - 1);
        if (lastChar == 'k') {
            if (String.valueOf(sesli).contains(String.valueOf(str.substring(str.length() - 2).toLowerCase().charAt(0))))
                str = strBirEksik + "ğ";
            else
                str = strBirEksik + "g";
        } else if (lastChar == 'p')
            str = strBirEksik + "b";
        else if (lastChar == 'ç')
            str = strBirEksik + "c";
        return str;
    }

    /**
     * Defaults per weekday: school on, 2 lessons, lesson length 0, breaks 0, start 00:00. A day
     * has one break fewer than lessons.
     */
    public void hesap1() {
        okulVar = new boolean[7];//her eleman bir gun
        for (int i = 0; i < 7; i++)
            okulVar[i] = prefs.getBoolean("OKUL_VAR_MI_TOGGLE" + i, true);

        DERS_SAYISIarr = new int[7];//her eleman bir gun
        for (int i = 0; i < 7; i++)
            DERS_SAYISIarr[i] = prefs.getInt("DERS_SAYISI_" + i, 2);

        DERS_SURESIarr = new int[7];//her eleman bir gun
        for (int i = 0; i < 7; i++)
            DERS_SURESIarr[i] = prefs.getInt("DERS_SURESI_" + i, 0);

        TENEFFUS_SURESIarr = new int[7][];//her eleman tenefus_suresilerinin oldugu array
        for (int i = 0; i < 7; i++)
            TENEFFUS_SURESIarr[i] = new int[DERS_SAYISIarr[i] - 1];

        for (int i = 0; i < 7; i++)
            for (int x = 0; x < TENEFFUS_SURESIarr[i].length; x++)
                TENEFFUS_SURESIarr[i][x] = prefs.getInt("TENEFFUS_SURESI" + (x + 1) + "_" + i, 0);

        SAAT_DAKIKAarr = new int[7][];//her eleman ms'lerin oldugu array
        for (int i = 0; i < 7; i++)
            SAAT_DAKIKAarr[i] = new int[DERS_SAYISIarr[i] * 2];
        for (int i = 0; i < 7; i++)
            SAAT_DAKIKAarr[i][0] = hour_min2MILISEC(prefs.getInt("val_HOUR_" + i, 0), prefs.getInt("val_MINUTE_" + i, 0));

        // Odd indexes add the lesson length to the previous start, even ones add break x/2-1 to
        // the previous end: start 08:30, 40-minute lessons, one 10-minute break and 2 lessons give
        // 08:30, 09:10, 09:20, 10:00.
        for (int i = 0; i < 7; i++)
            for (int x = 1; x < SAAT_DAKIKAarr[i].length; x++) {
                int yeniDeger = SAAT_DAKIKAarr[i][x - 1];
                if (x % 2 != 0)
                    yeniDeger += DERS_SURESIarr[i] * 60 * 1000;
                else
                    yeniDeger += TENEFFUS_SURESIarr[i][(x / 2) - 1] * 60 * 1000;
                SAAT_DAKIKAarr[i][x] = yeniDeger;
            }

    }

    /**
     * Picks today's rows and tomorrow's school flag from the arrays hesap1 filled.
     */
    public void hesap2() {
        okulVarB = okulVar[currentDayHesap()];
        okulVarY = okulVar[tomorrowDayHesap()];
        DERS_SAYISI = DERS_SAYISIarr[currentDayHesap()];
        DERS_SURESI = DERS_SURESIarr[currentDayHesap()];
        TENEFFUS_SURESI = TENEFFUS_SURESIarr[currentDayHesap()];
        SAAT_DAKIKA = SAAT_DAKIKAarr[currentDayHesap()];
    }

    /**
     * Returns when an alarm should ring, zaman seconds before the next active point, or null when
     * no day is both enabled and has an active lesson.
     */
    public Calendar alarmTarihi(int zaman) {
        Calendar result = null;
        boolean[] gOkulVar = new boolean[7];
        for (int i = 0; i < 7; i++)
            if (okulVar[i])
                gOkulVar[i] = gunDoluMu(i);
            else
                gOkulVar[i] = false;
        String str = "";
        for (int i = 0; i < 7; i++)
            str += gOkulVar[i] + " ";
        boolean HHBGOkulVar = false;
        for (int i = 0; i < gOkulVar.length; i++)
            if (gOkulVar[i] == true) {
                HHBGOkulVar = true;
                break;
            }
        if (HHBGOkulVar) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            int millis = now.get(Calendar.MILLISECOND);
            int oRtime;
            int enYknOkul, gunFarki;
            CURRENT_MILISEC = hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000 + millis;
            // This first call only sets birGunEksik for today, telling whether an active point
            // remains after the lead time.
            enYakinSaat(currentDayHesap(), CURRENT_MILISEC + zaman * 1000);
            if (gOkulVar[currentDayHesap()] && !birGunEksik) {
                int newMiliSec = enYakinSaat(currentDayHesap(), CURRENT_MILISEC + zaman * 1000);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, ms2HOUR(newMiliSec));
                calendar.set(Calendar.MINUTE, ms2MIN(newMiliSec));
                calendar.set(Calendar.SECOND, ms2SEC(newMiliSec));
                // Stepping back zaman seconds after setting the time can cross midnight, which
                // Calendar.add carries into the date.
                calendar.add(Calendar.SECOND, -zaman);
                result = calendar;
            } else {
                enYknOkul = currentDayHesap();
                gunFarki = enYknOkul;
                // find the next day (after today) that has school
                for (int i = 0; i < 7; i++)
                    if (gOkulVar[enYknOkul] && i != 0)
                        break;
                    else
                        enYknOkul = dayArti(enYknOkul);
                // The loop skips today at i = 0 and stops on the first later school day; if only
                // today qualifies it ends back on today. A negative difference means the week
                // wrapped: Friday (4) to Monday (0) gives -4.
                gunFarki = enYknOkul - gunFarki;
                oRtime = 0;
                // For a wrapped day or today again the reference time is negative, so enYakinSaat
                // takes that day's first active point; otherwise 0 does the same for points after
                // midnight.
                if (gunFarki < 1)
                    oRtime = CURRENT_MILISEC - hour_min2MILISEC(24, 0) + zaman * 1000;
                int newMiliSec = enYakinSaat(enYknOkul, oRtime);
                // -4 becomes 3 days; 0 means today again and becomes 7, the same weekday next
                // week.
                if (gunFarki <= 0) gunFarki += 7;
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, ms2HOUR(newMiliSec));
                calendar.set(Calendar.MINUTE, ms2MIN(newMiliSec));
                calendar.set(Calendar.SECOND, ms2SEC(newMiliSec));
                calendar.add(Calendar.DATE, gunFarki);
                calendar.add(Calendar.SECOND, -zaman);
                result = calendar;
            }
        }
        return result;
    }

    /**
     * Recomputes everything shown for the current moment, starting from the point sureDene picks.
     */
    public void islem() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int millis = now.get(Calendar.MILLISECOND);
        CURRENT_MILISEC = hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000 + millis;

        sureDene();
        COUNT_TIME = SAAT_MILISECOND + GECIKME_SURESI * 1000 - CURRENT_MILISEC;
        SD1 = SAAT_DAKIKA[nSay];
        // With no point left today, the right bound is tomorrow's first point.
        if (birGunEksik && nSay == 0)
            SD1 = SAAT_DAKIKAarr[tomorrowDayHesap()][nSay];
        // Left bound is the point before the first one ahead; before today's first point it is
        // yesterday's last, after today's last it is today's last.
        if (nSayildi > 0)
            SD0 = SAAT_DAKIKA[nSayildi - 1];
        else {
            SD0 = SAAT_DAKIKA[SAAT_DAKIKA.length - 1];
            if (nSayildi == 0 && !birGunEksik)
                SD0 = SAAT_DAKIKAarr[yesterdayDayHesap()][SAAT_DAKIKAarr[yesterdayDayHesap()].length - 1];

        }
        REMAINING_TIME = "";
        // Hours and then minutes are dropped while zero: 3,725,000 ms gives "1:02:05", 65,000
        // gives "01:05", 5,000 gives "05".
        if (ms2HOUR(COUNT_TIME) != 0) REMAINING_TIME += ms2HOUR(COUNT_TIME) + ":";
        if (ms2HOUR(COUNT_TIME) != 0 || ms2MIN(COUNT_TIME) != 0)
            REMAINING_TIME += str2d(ms2MIN(COUNT_TIME)) + ":";
        REMAINING_TIME += str2d(ms2SEC(COUNT_TIME));
        if (DERS_PROG_LISTESI[currentDayHesap()][nSay / 2] != null)
            str_DERSE = iyelikEki(DERS_PROG_LISTESI[currentDayHesap()][nSay / 2]);
        // Index 0 means school has not begun or is over for today, since the search falls back to
        // 0; the last index ends the final lesson, other even indexes start a lesson and odd ones
        // start a break.
        if (nSay == 0)
            REMAINING_TEXT = str_OKULUN_BASLAMASINA;
        else if (nSay == SAAT_DAKIKA.length - 1)
            REMAINING_TEXT = str_OKULUN_BITMESINE;
        else {
            if (nSay % 2 == 0)
                REMAINING_TEXT = str_DERSE;
            else
                REMAINING_TEXT = str_TENEFFUSE;
        }

        // yuzDG marks that a point has passed and the next point's lesson is active; then str_DERS
        // becomes lesson (nSay-1)/2, the one in progress for odd nSay or just ended for even nSay.
        boolean yuzDG = false;
        if (nSay > 0)
            if (!OGRETMEN_MODU || bugunDersProg[nSay / 2])
                yuzDG = true;

        if (yuzDG)
            str_DERS = DERS_PROG_LISTESI[currentDayHesap()][(nSay - 1) / 2];
        CENTER_TEXT = "-";

        // Before school the clock is shown; an inactive teacher-mode lesson shows as a break; even
        // nSay 2 gives "-1.<break>-", and odd nSay 3 gives "-<name>-(2)".
        if (nSay == 0) {
            CENTER_TEXT += str2d(hour) + ":" + str2d(minute) + "-";
        } else if (OGRETMEN_MODU && !bugunDersProg[nSayildi / 2]) {
            CENTER_TEXT += str_TENEFFUS + "-";
        } else if (nSay % 2 == 0) {
            CENTER_TEXT += (nSay + 1) / 2 + "." + str_TENEFFUS + "-";
        } else {

            if (!yuzDG)
                CENTER_TEXT += (nSay + 1) / 2 + ".";
            CENTER_TEXT += str_DERS;

            CENTER_TEXT += "-";
            if (yuzDG)
                CENTER_TEXT += "(" + (nSay + 1) / 2 + ")";
        }

        LEFT_TEXT = str2d(ms2HOUR(SD0)) + ":" + str2d(ms2MIN(SD0));
        // Times taken from yesterday or tomorrow get the one-letter marker resources.
        if (nSay == 0 && !birGunEksik)
            LEFT_TEXT += getResFromId(context, R.string.dun_ilk_char);
        RIGHT_TEXT = str2d(ms2HOUR(SD1)) + ":" + str2d(ms2MIN(SD1));
        if (birGunEksik && nSay == 0)
            RIGHT_TEXT += getResFromId(context, R.string.yarin_ilk_char);

        // Length of the interval now lies in, wrapping midnight, e.g. from yesterday's last point
        // to today's first.
        arasi = ikiSaatArasi(SD0, SD1);
    }

    /**
     * Codes 10 and up run islem first so the derived texts and times are current; lower and
     * negative codes return stored fields as they are, and an unknown code returns Integer 0.
     */
    public Object getVariable(int i){
        Object result = 0;
        if(i >= 10) islem();
        switch(i){
            case 0: result = currentTarih; break;
            case 1: result = GECIKME_SURESI; break;
            case 2: result = OGRETMEN_MODU; break;
            case 3: result = bugunDersProg; break;
            case 4: result = okulVarB; break;
            case 5: result = okulVarY; break;
            case 6: result = DERS_SAYISI; break;
            case 7: result = DERS_SURESI; break;
            case 8: result = TENEFFUS_SURESI; break;
            case 9: result = SAAT_DAKIKA; break;
            case 10: result = REMAINING_TIME; break;
            case 11: result = REMAINING_TEXT; break;
            case 12: result = CENTER_TEXT; break;
            case 13: result = LEFT_TEXT; break;
            case 14: result = RIGHT_TEXT; break;
            case 15: result = COUNT_TIME; break;
            case 16: result = arasi; break;
            case 17: result = CURRENT_MILISEC; break;
            case -7: result = totalSD; break;
            case -6: result = nSayALARM; break;
            case -5: result = alarmVakti; break;
            case -4: result = birGunEksik;  break;
            case -3: result = nSay; break;
            case -2: result = DERS_PROG_LISTESI; break;
            case -1: result = SAAT_DAKIKAarr; break;
            case 18: result = DERS_SAYISIarr; break;
            case 19: result = dersProgBool; break;
            case 20: result = okulVar; break;
        }
        return result;
    }
}
