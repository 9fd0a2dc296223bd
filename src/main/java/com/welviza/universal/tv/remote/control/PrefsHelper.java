/*
 * Static wrappers around one private SharedPreferences file for reading and writing string and int
 * values; the public key fields name the entries the app stores. A missing key reads as an empty
 * string, as 0, or as the caller's default.
 */
package com.welviza.universal.tv.remote.control;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Every method opens this same file, so a value written with a key is read back with that key.
     */
    private static String prefsName = "remote_control_shared_prefs";
    public static String moreAppIndexKey = "more_app_index";
    public static String setTitleKey = "Set_Title";
    public static String fullAdImageKey = "FULL_AD_IMAGE";
    public static String dbFlagKey = "DB_FLAG";
    public static String titleCategoryKey="title_category";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }
    public static void putInt(Context context, String key, int value) {
        // commit writes to disk synchronously before returning, and its success flag is ignored;
        // putString does the same.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }
    /**
     * Returns defaultValue when the key is missing.
     */
    public static String getStringOr(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
}
