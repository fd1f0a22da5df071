/*
 * Starts the app the way a launcher does and checks its first screen: the settings it stores,
 * where it goes after two seconds depending on whether a user is signed in, which route each
 * button opens, and the analytics events it logs. twoSeconds first checks that nothing has started
 * yet and then advances the main looper, so every route assertion follows the delayed start.
 */
package com.solmefen.hijfashion;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solmefen.hijfashion.util.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 16: the launcher screen, its settings, its routes and buttons, and the events. */
public class SplashTest extends AppTest {

    private SplashScreenActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is SplashScreenActivity before building it
        // from that same intent.
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private static void twoSeconds() {
        // Checking before the wait shows the route starts only after the delay, not while the
        // screen is being created.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startWithNobodySavesSettingsAndOpensGuestSignIn() {
        SplashScreenActivity splash = launch();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("https://play.google.com/store/apps/details?id=com.solmefen.hijfashion",
                app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("playstore", null));
        assertEquals(20, Data.getlimit_game(app));
        assertEquals(10, Data.getlimit_game_plus(app));
        assertEquals(5, Data.getmod(app));
        twoSeconds();
        assertEquals("GUEST", opened(FBActivity.class).getStringExtra("type"));
        // With nobody signed in, the launcher stays open behind the guest sign-in; with a user it
        // finishes, as the next test shows.
        assertFalse(splash.isFinishing());
        // The first-start flag is cleared once this launch has run.
        assertFalse(Data.getfirsttime(app));
    }

    @Test
    public void startWithUserOpensTagsAndFinishes() {
        signIn(false);
        SplashScreenActivity splash = launch();
        twoSeconds();
        opened(SelectTagActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void buttonsOpenEachSignIn() {
        SplashScreenActivity splash = launch();
        splash.findViewById(R.id.login).performClick();
        opened(LoginActivity.class);
        splash.findViewById(R.id.google).performClick();
        assertEquals("GOOGLE", opened(FBActivity.class).getStringExtra("type"));
        splash.findViewById(R.id.phone).performClick();
        assertEquals("PHONE", opened(FBActivity.class).getStringExtra("type"));
        splash.findViewById(R.id.guest).performClick();
        assertEquals("GUEST", opened(FBActivity.class).getStringExtra("type"));
        // After a button press the timed route no longer fires, so nothing more starts.
        twoSeconds();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second launcher destroyed before its delay runs out must not start anything when that
        // delay would have ended.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
        twoSeconds();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eventsAreLogged() {
        SplashScreenActivity splash = launch();
        twoSeconds();
        splash.findViewById(R.id.google).performClick();
        // Expected order: the launch, then the timed guest route, then the Google button.
        assertEquals(Arrays.asList("splashscreen", "guestscreen", "googlescreen"), FirebaseAnalytics.LOGGED_EVENTS);
    }
}
