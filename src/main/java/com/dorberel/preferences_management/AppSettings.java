/*
 * Keeps the user's settings in a private SharedPreferences file behind one process-wide instance,
 * while a few static readers go to that file or to the separate subscription file without needing
 * the instance. Setters write with apply(), so a later getter sees the new value at once while the
 * disk write finishes in the background. Per-slot values are stored under keys built by getKeyFor
 * from a format and a slot index.
 */
package com.dorberel.preferences_management;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's settings, kept in one SharedPreferences file. getInstance() without a context returns
 * the instance made earlier by getInstance(Context).
 */
public class AppSettings {

    /**
     * The file PreferencesManager writes the subscription state to.
     */
    public static final String SUBSCRIPTION_PREFERENCES = "subscription";
    /**
     * Keys inside SUBSCRIPTION_PREFERENCES; both read as false until written.
     */
    public static final String KEY_SUBSCRIBED = "subscribed";
    public static final String KEY_CHARGED = "charged";

    private static final String PREFERENCES = "app_settings";
    private static AppSettings sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private AppSettings(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A new instance is made the first time, or when the caller's application context differs from
     * the stored one; otherwise every caller shares the same instance.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AppSettings(context);
        }
        return sInstance;
    }

    /**
     * Unsynchronized and context-free, so it returns null until getInstance(Context) has run once
     * in the process.
     */
    public static AppSettings getInstance() {
        return sInstance;
    }

    /**
     * ar, en or ur; en until the user picks another.
     */
    public String getLanguage() {
        return mPreferences.getString("language", "en");
    }

    public void setLanguage(String language) {
        mPreferences.edit().putString("language", language).apply();
    }

    /**
     * The number the content service takes as lang.
     */
    public static int getLanguageNum(String language) {
        // Maps a language code to the service's number: "ar" gives 1, "ur" gives 3, and "en" or
        // any other code, such as "fr", gives 2.
        switch (language) {
            case "ar":
                return 1;
            case "ur":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * 0 means no location is stored.
     */
    public float getLatitude() {
        return mPreferences.getFloat("latitude", 0);
    }

    public void setLatitude(float latitude) {
        mPreferences.edit().putFloat("latitude", latitude).apply();
    }

    public float getLongitude() {
        return mPreferences.getFloat("longitude", 0);
    }

    public void setLongitude(float longitude) {
        mPreferences.edit().putFloat("longitude", longitude).apply();
    }

    public String getCity() {
        return mPreferences.getString("city", "");
    }

    public void setCity(String city) {
        mPreferences.edit().putString("city", city).apply();
    }

    public String getNationalID() {
        return mPreferences.getString("national_id", "");
    }

    public void setNationalID(String nationalID) {
        mPreferences.edit().putString("national_id", nationalID).apply();
    }

    /**
     * Coordinates of an alarm slot, the place its prayer times are computed for.
     */
    public void setLatFor(int index, double latitude) {
        // Stored as a string because SharedPreferences has no double type and a float would lose
        // digits; a slot never written reads back as 0.0 through the "0" default.
        mPreferences.edit().putString(getKeyFor("lat_for_%d", index), String.valueOf(latitude)).apply();
    }

    public double getLatFor(int index) {
        return Double.parseDouble(mPreferences.getString(getKeyFor("lat_for_%d", index), "0"));
    }

    public void setLngFor(int index, double longitude) {
        mPreferences.edit().putString(getKeyFor("lng_for_%d", index), String.valueOf(longitude)).apply();
    }

    public double getLngFor(int index) {
        return Double.parseDouble(mPreferences.getString(getKeyFor("lng_for_%d", index), "0"));
    }

    public boolean isAlarmSetFor(int index) {
        return getBoolean(getKeyFor("is_alarm_set_for_%d", index));
    }

    public void setAlarmFor(int index, boolean set) {
        set(getKeyFor("is_alarm_set_for_%d", index), set);
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so index 3 with "lat_for_%d"
     * always gives "lat_for_3" and keys written and read match.
     */
    public String getKeyFor(String format, int index) {
        return String.format(Locale.US, format, index);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads the subscription file directly, so it works before getInstance(Context) has been
     * called.
     */
    public static boolean isSubscribedFromPreferences(Context context) {
        return context.getSharedPreferences(SUBSCRIPTION_PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SUBSCRIBED, false);
    }

    public static boolean isChargedFromPreferences(Context context) {
        return context.getSharedPreferences(SUBSCRIPTION_PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_CHARGED, false);
    }

    /**
     * True while the app is set up for the Hajj season: the Hajj page is the one shown first.
     */
    public static boolean isHajjConfig(Context context) {
        // Opens the settings file by name without the singleton; a flag never written counts as
        // true.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("hajj_config", true);
    }
}
