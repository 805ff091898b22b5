/*
 * Static getter and setter pairs over one private SharedPreferences file named chanamitra. Setters
 * use apply, so a later read in the same process sees the new value at once while the disk write
 * happens in the background.
 */
package com.jalvolio.chanamitra.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved language (empty until one is picked), mobile number, OTP and OTP verification.
 */
public class ChanaMitraPreferences {

    /**
     * The platform hands back the same instance for a given name, so calling this on each access
     * shares one set of values.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("chanamitra", Context.MODE_PRIVATE);
    }

    public static String getLanguage(Context context) {
        return prefs(context).getString("language", "");
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString("language", language).apply();
    }

    public static String getMobile(Context context) {
        return prefs(context).getString("mobile", "");
    }

    public static void setMobile(Context context, String mobile) {
        prefs(context).edit().putString("mobile", mobile).apply();
    }

    public static String getOtp(Context context) {
        return prefs(context).getString("otp", "");
    }

    public static void setOtp(Context context, String otp) {
        prefs(context).edit().putString("otp", otp).apply();
    }

    /**
     * Defaults to false, so a fresh install reads as not verified.
     */
    public static boolean getOtpVarified(Context context) {
        return prefs(context).getBoolean("otp_varified", false);
    }

    public static void setOtpVarified(Context context, boolean varified) {
        prefs(context).edit().putBoolean("otp_varified", varified).apply();
    }
}
