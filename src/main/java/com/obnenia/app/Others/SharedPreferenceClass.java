package com.obnenia.app.Others;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in hall-booking user's values (see Constant), kept in the app's shared preferences. */
public class SharedPreferenceClass {
    private final SharedPreferences preferences;

    public SharedPreferenceClass(Context context) {
        preferences = context.getSharedPreferences("hall_booking", Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when none is stored. */
    public String getValue_string(String key) {
        return preferences.getString(key, "");
    }

    public void setValue_string(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getValue_boolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setValue_boolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
