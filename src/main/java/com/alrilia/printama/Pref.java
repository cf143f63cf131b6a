/*
 * Keeps one shared handle to the app's default SharedPreferences, set by init, and reads or writes
 * strings through it; until init gets a non-null Context, reads return null and writes are
 * dropped.
 */
package com.alrilia.printama;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

class Pref {
    private Pref(){}

    private static SharedPreferences sharedPreferences;
    static final String SAVED_DEVICE = "bonded_device";

    static void init(Context context) {
        if (context == null) {
            return;
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * After init a missing key reads as "", so null means only "not initialised".
     */
    static String getString(String key) {
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, "");
    }

    static void setString(String key, String value) {
        if (sharedPreferences == null) {
            return;
        }

        // Null is stored as "", the same value a missing key reads back as.
        if (value == null) {
            value = "";
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
