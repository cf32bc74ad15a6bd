/*
 * Turns a PIN entry into a verification request through VerifyPIN, using the network type, phone
 * number and service id saved in PreferencesManager, and reports the outcome as a toast. Only a
 * successful answer marks the user subscribed and closes the calling activity.
 */
package com.dorberel.server_communications;

import android.app.Activity;
import android.widget.Toast;

import com.dorberel.R;
import com.dorberel.constants.PreferencesManager;
import com.dorberel.server_communications.subscription_v2.VerifyPIN;
import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

/**
 * Sends the PIN with the stored phone number, service id and operator for verification.
 */
public class SendPINToSubscription {

    Activity activity;
    String pin;

    public SendPINToSubscription(Activity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    public void execute() {
        // An empty PIN is rejected locally and no request is made.
        if (pin.equals("")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.pin_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // OPERATOR.valueOf throws IllegalArgumentException when the stored network type is not the
        // exact name of an OPERATOR constant.
        new VerifyPIN(activity, OPERATOR.valueOf(PreferencesManager.getSubscriptionNetworkType(activity)),
                PreferencesManager.getSubscriptionPhoneNumber(activity), "http://portal.example/api/",
                PreferencesManager.getServiceUID(activity), pin, new OnServerCommunicationFinished<String>() {
            @Override
            public void onFinish(boolean status, String errorCode) {
                // A false status means no usable answer; an error code of "0" means the service
                // refused, and any other code counts as success.
                if (!status) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else if (errorCode.equals("0")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.failed_retry), Toast.LENGTH_SHORT).show();
                } else {
                    PreferencesManager.setSubscriped(activity, true);
                    Toast.makeText(activity, activity.getResources().getString(R.string.subscription_done), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        }).execute();
    }
}
