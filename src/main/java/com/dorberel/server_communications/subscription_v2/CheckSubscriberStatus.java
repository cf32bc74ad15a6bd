/*
 * Runs one POST to the status endpoint off the main thread with the type-0 parameters and no User
 * header, then calls the listener on the main thread with whether a result came back and the
 * result text.
 */
package com.dorberel.server_communications.subscription_v2;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

/**
 * Asks the service for the number's status and passes its result string ("0": not subscribed) to
 * the listener; an answer without a result counts as no answer.
 */
public class CheckSubscriberStatus extends BaseVasIntegration {

    public CheckSubscriberStatus(Activity activity, OPERATOR operator, String phoneNum, String service_url, String uID,
                                 OnServerCommunicationFinished onServerCommunicationFinish) {
        super(activity, operator, phoneNum, service_url, uID, onServerCommunicationFinish);
    }

    @Override
    public void execute() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                json = jParser.makeHttpRequestWithUserHeader(getStatusURL(), "POST", getParameters(0), null);
                if (json == null || !json.has("result")) {
                    connected = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null json gives "", and a json without "result" also gives "" through
                // optString, so the listener gets an empty string whenever connected is false.
                onServerCommunicationFinish.onFinish(connected, json == null ? "" : json.optString("result"));
            }
        }.execute();
    }
}
