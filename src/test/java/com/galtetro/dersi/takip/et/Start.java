/*
 * Runs the app's start-up under Robolectric with native graphics and saves a picture of the first
 * real screen. The splash activity is set up, and the main looper is idled three seconds so its
 * delayed routing fires. The activity class named in the resulting intent is then built with that
 * same intent. After one more second of idling, its decor view is drawn into a bitmap and written
 * as a PNG.
 */
package com.galtetro.dersi.takip.et;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galtetro.dersi.takip.et.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Not a test: the host's part of starting the app (README). It launches the launcher activity,
 * lets its delayed routing run, starts the screen it asks for and writes that screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idleMainLooper(1, TimeUnit.SECONDS);
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which exists only after setup and
        // idling; createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started: " + screen.getClass().getName() + " (screen in target/start.png)");
    }
}
