/*
 * Sends a typed PIN through SendPINToSubscription, reusing the PIN layout and the static header
 * color of SubscribeActivity; the back key is disabled.
 */
package com.dorberel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.dorberel.server_communications.SendPINToSubscription;

public class SendPINActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        findViewById(R.id.relTopLikes).setBackgroundColor(SubscribeActivity.color);
        findViewById(R.id.sendPIN).setBackground(getResources().getDrawable(R.drawable.layout_border_button));
        getWindow().setStatusBarColor(SubscribeActivity.color);






        final AutoCompleteTextView pin = (AutoCompleteTextView) findViewById(R.id.pin);
        Button enter = (Button) findViewById(R.id.sendPIN);

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field's current text is sent as it stands, empty or not, and the task gets
                // this activity as its context.
                SendPINToSubscription sendNumber = new SendPINToSubscription(SendPINActivity2.this ,pin.getText().toString());
                sendNumber.execute();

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
