/*
 * Subscribes a phone number on a chosen operator. The subscribe button rejects an empty number,
 * takes the operator from the spinner position, shows a progress dialog that can't be cancelled
 * and runs the Subscribe task. Its listener closes the dialog and picks one of four outcomes. An
 * already subscribed line stores the full subscription state through PreferencesManager and closes
 * the screen. A failed call or a "0" result shows a toast and leaves the form open to try again.
 * Any other result opens SendPINActivity with the phone, the service id and the operator name.
 */
package com.dorberel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorberel.constants.PreferencesManager;
import com.dorberel.server_communications.subscription_v2.Subscribe;
import com.dorberel.server_communications.subscription_v2.SubscribeResponses;
import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

/**
 * Takes the phone number and operator and asks the service to subscribe them; a sent PIN is
 * entered in SendPINActivity.
 */
public class SubscribeActivity extends Activity {

    /**
     * Used both in the request and as the service id that is stored or passed on.
     */
    static final String SERVICE_UID = "hajj_umra";
    static final String SERVICE_URL = "http://portal.example/api/";

    /**
     * Header color of the subscription screens.
     */
    public static int color = 0xFF003357;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // The field is static, so it keeps the last color passed in after this screen is gone;
        // without a "color" extra the field's own default is used.
        color = getIntent().getIntExtra("color", 0xFF003357);
        findViewById(R.id.relTopLikes).setBackgroundColor(color);
        getWindow().setStatusBarColor(color);

        final EditText phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        final Spinner operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneNumber.getText().toString();
                // Only an empty number is rejected here; any other text goes to the service as
                // typed.
                if (phone.equals("")) {
                    toast(R.string.enter_phone_number);
                    return;
                }
                // Spinner entries follow OPERATOR's order.
                final OPERATOR operator = OPERATOR.values()[operatorSpinner.getSelectedItemPosition()];

                final ProgressDialog pDialog = new ProgressDialog(SubscribeActivity.this);
                pDialog.setMessage(getResources().getString(R.string.loading));
                pDialog.setIndeterminate(false);
                // Not cancelable, so the form can't be used again until the listener dismisses the
                // dialog.
                pDialog.setCancelable(false);
                pDialog.show();

                // The listener gets SubscribeResponses.ALREADY_SUBSCRIBED or the service's result string.
                new Subscribe(SubscribeActivity.this, operator, phone, SERVICE_URL, SERVICE_UID,
                        new OnServerCommunicationFinished() {
                            @Override
                            public void onFinish(boolean success, Object result) {
                                pDialog.dismiss();
                                // Checked before success, so this case wins whatever success says.
                                // Subscribed and charged are both set, the two flags AppSettings
                                // is asked about before items past the first open.
                                if (result == SubscribeResponses.ALREADY_SUBSCRIBED) {
                                    PreferencesManager.setSubscriped(SubscribeActivity.this, true);
                                    PreferencesManager.setCharged(SubscribeActivity.this, true);
                                    PreferencesManager.setSubscriptionPhoneNumber(SubscribeActivity.this, phone);
                                    PreferencesManager.setServiceUID(SubscribeActivity.this, SERVICE_UID);
                                    PreferencesManager.setSubscriptionNetworkType(SubscribeActivity.this, operator.name());
                                    toast(R.string.already_subscribed);
                                    finish();
                                } else if (!success) {
                                    toast(R.string.no_internet);
                                } else if ("0".equals(result)) {
                                    toast(R.string.failed_retry);
                                } else {
                                    Intent intent = new Intent(SubscribeActivity.this, SendPINActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("uid", SERVICE_UID);
                                    intent.putExtra("operator", operator.name());
                                    // The PIN screen gets the same phone, id and operator name
                                    // that the already-subscribed path stores.
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }).execute();
            }
        });
    }

    void toast(int text) {
        Toast.makeText(this, getResources().getString(text), Toast.LENGTH_SHORT).show();
    }
}
