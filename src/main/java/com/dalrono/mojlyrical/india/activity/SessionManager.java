/*
 * Reads and writes boolean and int values in the private "session" preferences file, returning
 * false or 0 for keys never written. Writes use apply(), so the in-memory value changes at once
 * and the disk write happens in the background.
 */
package com.dalrono.mojlyrical.india.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean getBooleanData(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntData(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
