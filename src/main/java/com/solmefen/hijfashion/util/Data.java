package com.solmefen.hijfashion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's settings in SharedPreferences: the chosen tag, the open counter and the remote config
 * values. A getter read before its save returns the value of res/xml/default_value.xml.
 */
public class Data {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savetag(Context context, String tag) {
        save(context, "tag", tag);
    }

    public static String gettag(Context context) {
        return prefs(context).getString("tag", null);
    }

    /**
     * Adds one to the count of FullScreenActivity opens.
     */
    public static void savecount(Context context) {
        save(context, "count", getcount(context) + 1);
    }

    public static int getcount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public static void savemod(Context context, int mod) {
        save(context, "feed_mod", mod);
    }

    public static int getmod(Context context) {
        return prefs(context).getInt("feed_mod", 5);
    }

    public static void savelimit_game(Context context, int limit) {
        save(context, "limit_game_hijab", limit);
    }

    public static int getlimit_game(Context context) {
        return prefs(context).getInt("limit_game_hijab", 20);
    }

    public static void savelimit_game_plus(Context context, int plus) {
        save(context, "limit_game_plus", plus);
    }

    public static int getlimit_game_plus(Context context) {
        return prefs(context).getInt("limit_game_plus", 10);
    }

    public static void savelimit_main(Context context, int limit) {
        save(context, "limit_feed_hijab", limit);
    }

    public static void savelimit_feed_plus(Context context, int plus) {
        save(context, "limit_feed_plus", plus);
    }

    public static void savefullads(Context context, String id) {
        save(context, "hijab_full", id);
    }

    public static String getfullads(Context context) {
        return prefs(context).getString("hijab_full", "hijab_full");
    }

    public static void savebanner(Context context, String id) {
        save(context, "hijab_banner", id);
    }

    public static void saveTwitterSEC(Context context, String secret) {
        save(context, "t_secret", secret);
    }

    public static void saveTwitterKey(Context context, String key) {
        save(context, "t_key", key);
    }

    public static void savePlaystore(Context context, String url) {
        save(context, "playstore", url);
    }

    public static void savetandc(Context context, String url) {
        save(context, "tandc", url);
    }

    public static boolean getfirsttime(Context context) {
        return prefs(context).getBoolean("firsttime", true);
    }

    public static void savefirsttime(Context context) {
        prefs(context).edit().putBoolean("firsttime", false).apply();
    }

    public static void eventLog(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }

    /**
     * Sets the app's font on the view and, for a ViewGroup, on every TextView inside it.
     */
    public static void overrideFonts(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }
}
