/*
 * Sends a PIN verification POST in an AsyncTask and passes the connection state and the response's
 * "result" string to the caller's listener. Unlike Subscribe, the pin goes to the base constructor
 * and no status check runs before the request. checkSubscriptionStatus runs a separate status
 * query and maps its outcome to VerifyResponses. getVerifyResponse maps the stored POST response
 * to the same enum.
 */
package com.dorberel.server_communications.subscription_v2;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

import org.json.JSONException;

public class VerifyPIN extends BaseVasIntegration {

    /**
     * Assigned only inside checkSubscriptionStatus, so it stays null until that method runs.
     */
    CheckSubscriberStatus checkSubscriberStatus;

    public VerifyPIN(Activity activity, OPERATOR operator, String phoneNum, String service_url, String uID,
                     String pin, final OnServerCommunicationFinished onServerCommunicationFinish) {

        // Uses the base constructor form that also takes the pin; nothing else is prepared here.
        super(activity, operator, phoneNum, service_url, uID, pin, onServerCommunicationFinish);

    }

    @Override
    public void execute() {
        // The blocking POST runs in doInBackground, and the listener is called on the UI thread in
        // onPostExecute.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // The response is stored in the inherited json field, which onPostExecute and
                // getVerifyResponse read afterwards.
                json = jParser.makeHttpRequestWithUserHeader(getVerifyURL()
                        , "POST", getParameters(1), null);

                // A null response is the only case that clears connected.
                if (json == null)
                    connected = false;

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                onServerCommunicationFinish.onFinish(connected, returnResultString());
            }
        }.execute();
    }

    void checkSubscriptionStatus() {
        // Each call builds a new checker and replaces the field before starting it.
        checkSubscriberStatus = new CheckSubscriberStatus(activity, operator, phoneNum, service_url, uID,
                new OnServerCommunicationFinished<StatusResponses>() {
                    @Override
                    public void onFinish(boolean success, StatusResponses response) {
                        if (success) {
                            // RETRY and SUBSCRIBED both report DONE, NOT_SUBSCRIBED reports
                            // SYSTEM_ERROR, and GRACE reports GRACE. A status outside these four
                            // cases reaches no branch, so the listener is not called.
                            switch (response) {
                                case RETRY:
                                    onServerCommunicationFinish.onFinish(true, VerifyResponses.DONE);
                                    break;
                                case SUBSCRIBED:
                                    onServerCommunicationFinish.onFinish(true, VerifyResponses.DONE);
                                    break;
                                case NOT_SUBSCRIBED:
                                    onServerCommunicationFinish.onFinish(true, VerifyResponses.SYSTEM_ERROR);
                                    break;
                                case GRACE:
                                    onServerCommunicationFinish.onFinish(true, VerifyResponses.GRACE);
                                    break;
                            }
                        } else {
                            // connection error
                            onServerCommunicationFinish.onFinish(false, VerifyResponses.SYSTEM_ERROR);
                        }
                    }
                });
        checkSubscriberStatus.execute();
    }

    /**
     * Gives "" when json is null or lacks "result", so the listener never receives an exception
     * from here.
     */
    String returnResultString() {
        String result = "";
        try {
            result = json.getString("result");
        } catch (JSONException e) {
        } catch (NullPointerException e) {
        }

        return result;
    }

    /**
     * Checks in order: retryable failure, then success, then the failure "code". Example:
     * {"isSuccess":false,"retryUseful":false,"code":"330158"} gives PINCODE_EXPIRED.
     */
    VerifyResponses getVerifyResponse() {

        try {

            if (!json.getBoolean("isSuccess") && json.getBoolean("retryUseful")) {
                return VerifyResponses.RETRY;
            } else if (json.getBoolean("isSuccess")) {
                return VerifyResponses.DONE;
            } else {
                if (json.getString("code").equals("100000")) {
                    return VerifyResponses.SYSTEM_ERROR;
                } else if (json.getString("code").equals("200000")) {
                    return VerifyResponses.PARAMETER_VERIFICATION_ERROR;
                } else if (json.getString("code").equals("330158")) {
                    return VerifyResponses.PINCODE_EXPIRED;
                } else if (json.getString("code").equals("330157")) {
                    return VerifyResponses.SMS_VERIFICATION;
                } else if (json.getString("code").equals("310045")) {
                    return VerifyResponses.INSUFFICIENT_BALANCE;
                } else if (json.getString("code").equals("330035")) {
                    return VerifyResponses.NOT_ALLOWED;
                } else if (json.getString("code").equals("330040")) {
                    return VerifyResponses.ALREADY_SUBSCRIBED;
                }
            }
        } catch (JSONException e) {
        } catch (NullPointerException e) {
        }
        // Unlike Subscribe, the fallback is WRONG_PIN, so an unlisted code, a missing key or a
        // null json is reported as a wrong PIN.
        return VerifyResponses.WRONG_PIN;
    }

}
