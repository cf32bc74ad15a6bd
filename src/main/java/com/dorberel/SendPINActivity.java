/*
 * Collects a PIN for a subscription and verifies it with the server, storing the subscription
 * locally once it is accepted. Phone number, service id and operator arrive as extras. A click
 * with a non-empty PIN shows a blocking progress dialog and runs VerifyPIN. Its callback dismisses
 * the dialog and then either saves four subscription settings and closes, or shows an error toast.
 */
package com.dorberel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.dorberel.constants.PreferencesManager;
import com.dorberel.server_communications.subscription_v2.VerifyPIN;
import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

public class SendPINActivity extends Activity {
    String phoneNum = "";
    String serviceId = "";
    /**
     * Static, so the value is shared by all instances and outlives the activity; each onCreate
     * with extras overwrites it.
     */
    static OPERATOR operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_enter_pin);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            phoneNum = b.getString("phone");
            serviceId = b.getString("uid");
            // valueOf throws IllegalArgumentException if the extra does not name an OPERATOR
            // constant exactly, and NullPointerException if the extra is missing.
            operator = OPERATOR.valueOf(b.getString("operator"));
        }

        // The theme color comes from SubscribeActivity's static field, not from an extra.
        findViewById(R.id.relTopLikes).setBackgroundColor(SubscribeActivity.color);
        findViewById(R.id.sendPIN).setBackground(getResources().getDrawable(R.drawable.layout_border_button));
        getWindow().setStatusBarColor(SubscribeActivity.color);


        final AutoCompleteTextView pin = (AutoCompleteTextView) findViewById(R.id.pin);
        Button enter = (Button) findViewById(R.id.sendPIN);

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty field shows a toast and sends nothing; whitespace alone counts as
                // non-empty and is sent.
                if (!pin.getText().toString().equals("")){
                    final ProgressDialog pDialog = new ProgressDialog(SendPINActivity.this);
                    pDialog.setMessage(getResources().getString(R.string.loading));
                    pDialog.setIndeterminate(false);
                    // Not cancelable, so the user waits until the callback dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();

                    VerifyPIN verifyPIN = new VerifyPIN(SendPINActivity.this, operator, phoneNum, "http://portal.example/api/",
                            serviceId, pin.getText().toString(), new OnServerCommunicationFinished<String>() {
                        @Override
                        public void onFinish(boolean status, String errorCode) {
                            pDialog.dismiss();
                            // A false status shows the no-internet message. When status is true,
                            // errorCode "0" asks the user to retry. Any other code stores the
                            // service uid, the subscribed flag, the phone number and the operator
                            // name, then closes the screen.
                            if (status) {
                                if (errorCode.equals("0")) {
                                    Toast.makeText(SendPINActivity.this, getResources().getString(R.string.failed_retry), Toast.LENGTH_SHORT).show();

                                } else {
                                    PreferencesManager.setServiceUID(SendPINActivity.this, serviceId);
                                    PreferencesManager.setSubscriped(SendPINActivity.this, true);
                                    PreferencesManager.setSubscriptionPhoneNumber(SendPINActivity.this, phoneNum);
                                    PreferencesManager.setSubscriptionNetworkType(SendPINActivity.this, operator.name());
                                    Toast.makeText(SendPINActivity.this, getResources().getString(R.string.subscription_done), Toast.LENGTH_SHORT).show();
                                      finish();
                                }
                            } else {

                                Toast.makeText(SendPINActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                            }

                        }
                    });


                    verifyPIN.execute();
                }else{
                    Toast.makeText(SendPINActivity.this, "pin code cannot be empty", Toast.LENGTH_SHORT).show();

                }
            }

        });
    }

    /**
     * Empty override, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }
}
