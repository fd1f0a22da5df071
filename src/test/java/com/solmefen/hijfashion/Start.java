/*
 * Runs the app as a chain of screens instead of checking anything. Each screen is built from the
 * intent the previous one started and given two seconds of main-looper time, and the first screen
 * it opened becomes the next one to run. The loop stops when a screen opens nothing or after eight
 * screens, which bounds a route that keeps going between screens.
 */
package com.solmefen.hijfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the app from its launcher intent, as a phone does,
 * optionally taps the launcher screen's button named by -Dtap, then lets each screen run for two
 * seconds and follows the screen that it opens, printing each one.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An empty tap means no button is pressed, and the first screen gets its two seconds like
        // the rest.
        String tap = System.getProperty("tap", "");
        for (int step = 0; intent != null && step < 8; step++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen: " + screen.getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            if (step == 0 && !tap.isEmpty()) {
                System.out.println("tap: " + tap);
                // The -Dtap name is looked up as a view id at runtime, so any id in the app's
                // resources can be tapped.
                activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName())).performClick();
                // Only idle, with no extra time, so the screen that is followed is the one the tap
                // itself started.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            // Robolectric hands the started screens back newest first; the oldest one is followed.
            LinkedList<Intent> opened = new LinkedList<>();
            // Draining the whole queue also keeps the screens started in this step from showing up
            // in the next one.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                opened.addFirst(next);
            // pollFirst gives null when nothing was opened, which ends the loop.
            intent = opened.pollFirst();
            for (Intent other : opened)
                System.out.println("also opened: " + other.getComponent().getShortClassName() + " " + other.getExtras());
        }
    }
}
