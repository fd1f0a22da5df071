// Stand-in for Firebase Analytics' FirebaseAnalytics: logs events to android.util.Log and keeps their names in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Names of every event logged in this process, in order (stand-in only, for tests). */
    public static final List<String> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is sent and names are not validated, unlike Firebase Analytics.
        Log.i("FirebaseAnalytics", "Logging event: " + name + " " + params);
        LOGGED_EVENTS.add(name);
    }
}
