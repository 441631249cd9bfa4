/*
 * Typed wrappers around one private preference file named "config". Each put opens an editor,
 * writes one key, calls commit synchronously and returns whether it succeeded. Each get without a
 * default falls back to null for strings, -1 for numbers and false for booleans, so a stored -1 or
 * false looks the same as a missing key.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 *
 */
public class SharedPreferencesUtil {

    /*文件名*/
    public static final String PREFERENCE_FILE_NAME = "config";

    /**
     * commit blocks the calling thread until the write reaches disk and returns false if it
     * failed; context must be non-null.
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sharedPre.putString(key, value);
        return sharedPre.commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored under another type throws ClassCastException from
        // SharedPreferences.
        return sharedPre.getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sharedPre.putInt(key, value);
        return sharedPre.commit();
    }

    public static int getInt(Context context, String key) {
        // -1 is the default for a missing key.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sharedPre.putLong(key, value);
        return sharedPre.commit();
    }

    public static long getLong(Context context, String key) {
        // The int literal -1 widens to a long default.
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sharedPre.putFloat(key, value);
        return sharedPre.commit();
    }

    public static float getFloat(Context context, String key) {
        // The default is -1.0f.
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sharedPre.putBoolean(key, value);
        return sharedPre.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(key, defaultValue);
    }
}
