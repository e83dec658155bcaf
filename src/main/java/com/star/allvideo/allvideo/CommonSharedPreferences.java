/*
 * Static helpers that open the named preferences file in private mode on every call, so a write
 * and a later read meet whenever they use the same file name and key.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of a named SharedPreferences file. A missing value reads as "" or 0.
 */
public class CommonSharedPreferences {

    public static String getPreferencesStringData(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getPreferencesIntData(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void savePreferencesStringData(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        editor.apply();
    }
}
