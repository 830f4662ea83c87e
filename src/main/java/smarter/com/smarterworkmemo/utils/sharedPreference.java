package smarter.com.smarterworkmemo.utils;

import android.content.Context;

/**
 * The app's stored values: the device's IMEI and the employee's profile fields, each under its
 * own key.
 */
public class sharedPreference {

    public static final String IMEI = "IMEI";
    private static final String PREFS = "smarterworkmemo";

    public static String readString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
