/*
 * Holds one app-wide preferences file named after the package. init must run before anyone reads
 * preferences, which stays null until then.
 */
package com.dalrono.mojlyrical.india.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
