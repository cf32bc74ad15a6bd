/*
 * Builds three dialogs as static helpers on the given activity: a language change, a phone call
 * and a prompt to subscribe. The language dialog maps spinner positions to codes through
 * LANGUAGES, so the settings spinner must list its languages in that same order.
 */
package com.dorberel.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.dorberel.MainActivity;
import com.dorberel.R;
import com.dorberel.SubscribeActivity;
import com.dorberel.preferences_management.AppSettings;

import java.util.Arrays;
import java.util.List;

public class AlertsManager {

    /**
     * Languages in the order of the settings spinner.
     */
    static final List<String> LANGUAGES = Arrays.asList("ar", "en", "ur");

    /**
     * Yes stores the spinner's language and restarts MainActivity in it; no puts the spinner back
     * on the stored language.
     */
    public static void buildAlertMessageLanguageChange(final Activity activity, final Spinner spinner) {
        // Not cancelable, so the dialog ends in yes or no and the spinner never stays on a
        // language that wasn't stored.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.change_language)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, position 2 stores "ur".
                        AppSettings.getInstance(activity).setLanguage(LANGUAGES.get(spinner.getSelectedItemPosition()));
                        Intent intent = new Intent(activity, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so no screen built
                        // in the old language stays behind.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // indexOf maps the stored code back to its position, undoing the user's
                        // pick.
                        spinner.setSelection(LANGUAGES.indexOf(AppSettings.getInstance(activity).getLanguage()));
                    }
                })
                .show();
    }

    /**
     * Asks to confirm, then places the call.
     */
    public static void buildAlertCall(final Activity activity, final String number) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.call_confirm, number))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials without showing the dialer and needs the CALL_PHONE
                        // permission; without it startActivity throws a SecurityException.
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Tells the user the item is for subscribers; subscribe opens SubscribeActivity in color.
     */
    public static void notSubscribedAction(final Activity activity, final int color) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_subscribed)
                .setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, SubscribeActivity.class);
                        // SubscribeActivity reads this "color" extra for its header and status
                        // bar.
                        intent.putExtra("color", color);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
