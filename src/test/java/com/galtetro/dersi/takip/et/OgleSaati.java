package com.galtetro.dersi.takip.et;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.TimeZone;

/**
 * The test run's listener (pom.xml): before any test reads the clock, it makes the default time
 * zone one in which it is now midday, so the weeks the tests build around now fit in one day.
 */
public class OgleSaati extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        int fark = (36 - (int) (System.currentTimeMillis() / 3600000 % 24)) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", fark > 12 ? fark - 24 : fark)));
    }
}
