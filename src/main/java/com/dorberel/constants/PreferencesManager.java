/*
 * Reads and writes the subscription fields through static helpers over one private
 * SharedPreferences file, whose name comes from AppSettings. The subscribed and charged flags use
 * AppSettings's own key names, so AppSettings sees these writes; the service id, phone and
 * operator use keys private to this class. Each setter calls apply, which updates the values in
 * memory at once and writes them to disk in the background.
 */
package com.dorberel.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.OPERATOR;

/**
 * The subscription state, in the file AppSettings reads it from.
 */
public class PreferencesManager {

    private static final String KEY_SERVICE_UID = "service_uid";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_NETWORK_TYPE = "network_type";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppSettings.SUBSCRIPTION_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setServiceUID(Context context, String uID) {
        preferences(context).edit().putString(KEY_SERVICE_UID, uID).apply();
    }

    public static String getServiceUID(Context context) {
        // Empty string until a service id is stored; the phone getter works the same way.
        return preferences(context).getString(KEY_SERVICE_UID, "");
    }

    public static void setSubscriped(Context context, boolean subscribed) {
        preferences(context).edit().putBoolean(AppSettings.KEY_SUBSCRIBED, subscribed).apply();
    }

    /**
     * Only for the service's confirmation of a charged subscription.
     */
    public static void setCharged(Context context, boolean charged) {
        preferences(context).edit().putBoolean(AppSettings.KEY_CHARGED, charged).apply();
    }

    public static void setSubscriptionPhoneNumber(Context context, String phoneNumber) {
        preferences(context).edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    public static String getSubscriptionPhoneNumber(Context context) {
        return preferences(context).getString(KEY_PHONE_NUMBER, "");
    }

    public static void setSubscriptionNetworkType(Context context, String operator) {
        preferences(context).edit().putString(KEY_NETWORK_TYPE, operator).apply();
    }

    /**
     * An OPERATOR name; STC, the first operator, until one is stored.
     */
    public static String getSubscriptionNetworkType(Context context) {
        // Stored and defaulted as an enum name, so OPERATOR.valueOf turns it back into a constant.
        return preferences(context).getString(KEY_NETWORK_TYPE, OPERATOR.STC.name());
    }
}
