package com.solmefen.hijfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.util.Urls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: an empty database with nobody signed in, reading and writing
 * under Urls.APP, starting a screen with extras and waiting for the work it hands off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void reset() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
        FirebaseAnalytics.LOGGED_EVENTS.clear();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(Urls.APP).child(path);
    }

    static Object value(String path) {
        final Object[] out = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                out[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return out[0];
    }

    static Map<String, Object> image(String id, long count, long like, long link, String originalLink) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("url", "http://127.0.0.1:1/" + id + ".jpg");
        m.put("author", "Author " + id);
        m.put("note", "Note " + id);
        m.put("original_link", originalLink);
        m.put("count", count);
        m.put("like", like);
        m.put("link", link);
        return m;
    }

    static String signIn(boolean anonymous) {
        if (anonymous)
            FirebaseAuth.getInstance().signInAnonymously();
        else
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("user" + System.nanoTime() + "@example.com", "secret");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The next screen that was started, which must be of the given class. */
    static Intent opened(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
