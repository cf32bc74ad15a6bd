/*
 * Subscribes a phone number in two asynchronous steps. execute first runs a subscriber status
 * check, and that check's callback either starts the subscribe POST or reports back to the caller
 * at once. Both paths end with one call to the caller's listener, carrying a success flag and a
 * result value. The POST response is kept in the inherited json field, which returnResultString
 * and getSubscriptionResponse read afterwards.
 */
package com.dorberel.server_communications.subscription_v2;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

import org.json.JSONException;

/**
 * Subscribes the user, after checking that they are not already subscribed
 */
public class Subscribe extends BaseVasIntegration {

    /**
     * Built in the constructor with the same operator, number, URL and uID, so execute only has to
     * start it.
     */
    CheckSubscriberStatus checkSubscriberStatus;

    public Subscribe(Activity activity, OPERATOR operator, String phoneNum, String service_url, String uID,
                     final OnServerCommunicationFinished onServerCommunicationFinish) {

        super(activity, operator, phoneNum, service_url, uID, onServerCommunicationFinish);

        // The status listener chooses the next step. A success with result "0" goes on to
        // subscribe(), any other successful result ends with ALREADY_SUBSCRIBED, and a failure
        // ends with the current result string.
        checkSubscriberStatus = new CheckSubscriberStatus(activity, operator, phoneNum, service_url, uID,
                new OnServerCommunicationFinished<String>() {
                    @Override
                    public void onFinish(boolean success, String result) {
                        if (success) {
                            // Only the exact string "0" counts as not subscribed, so every other
                            // successful result, including an empty one, is treated as already
                            // subscribed.
                            if (result.equals("0")) {
                                // not subscribed yet
                                subscribe();
                            } else {
                                onServerCommunicationFinish.onFinish(true, SubscribeResponses.ALREADY_SUBSCRIBED);
                            }
                        } else {
                            // connection error
                            onServerCommunicationFinish.onFinish(false, returnResultString());
                        }
                    }
                });
    }

    @Override
    public void execute() {
        // Only the status check starts here, because the subscribe request is launched from its
        // callback; calling subscribe() directly would skip the already-subscribed check.
        checkSubscriberStatus.execute();
    }

    void subscribe() {
        // doInBackground runs the blocking HTTP call off the UI thread, and onPostExecute then
        // calls the listener on the UI thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Stores the parsed response in the shared json field, which onPostExecute and the
                // parsing methods read once this returns.
                json = jParser.makeHttpRequestWithUserHeader(getSubscriptionURL()
                        , "POST", getParameters(0), null);

                // A null response marks the call as not connected; connected is never set to true
                // in this class, so a success depends on the value it already held.
                if (json == null) {
                    connected = false;
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The success flag is the connected state, and the result is the response's
                // "result" string, or "" if that string is absent.
                onServerCommunicationFinish.onFinish(connected, returnResultString());
            }
        }.execute();
    }

    /**
     * Reads "result" from the last stored response. A missing key or a null json both fall into
     * the catches and give "" instead of throwing.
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
     * Maps the stored response to an enum in order: isSuccess false with retryUseful true gives
     * RETRY, isSuccess true gives SUCCESS, and otherwise the "code" string picks the outcome.
     * Example: {"isSuccess":false,"retryUseful":false,"code":"310045"} gives INSUFFICIENT_BALANCE.
     */
    SubscribeResponses getSubscriptionResponse() {
        try {

            // When isSuccess is true, the && stops before retryUseful is read. When isSuccess is
            // false and retryUseful is absent, getBoolean throws and the result is SYSTEM_ERROR
            // without the code being checked.
            if (!json.getBoolean("isSuccess") && json.getBoolean("retryUseful")) {
                return SubscribeResponses.RETRY;
            } else if (json.getBoolean("isSuccess")) {
                return SubscribeResponses.SUCCESS;
            } else {
                // Codes are compared as exact strings; a code not in this chain leaves the
                // if-block and ends in SYSTEM_ERROR.
                if (json.getString("code").equals("100000")) {
                    return SubscribeResponses.SYSTEM_ERROR;
                } else if (json.getString("code").equals("200000")) {
                    return SubscribeResponses.PARAMETER_VERIFICATION_ERROR;
                } else if (json.getString("code").equals("310001")) {
                    return SubscribeResponses.DIFFERENT_OPERATOR;
                } else if (json.getString("code").equals("310006")) {
                    return SubscribeResponses.ABNORMAL_NUMBER;
                } else if (json.getString("code").equals("310007")) {
                    return SubscribeResponses.DEREGISTERED_NUMBER;
                } else if (json.getString("code").equals("310008")) {
                    return SubscribeResponses.SUSPENDED_NUMBER;
                } else if (json.getString("code").equals("310010")) {
                    return SubscribeResponses.SUSPENDED_AND_RESEREVED_NUMBER;
                } else if (json.getString("code").equals("310045")) {
                    return SubscribeResponses.INSUFFICIENT_BALANCE;
                } else if (json.getString("code").equals("330035")) {
                    return SubscribeResponses.NOT_ALLOWED;
                } else if (json.getString("code").equals("330040")) {
                    return SubscribeResponses.ALREADY_SUBSCRIBED;
                }
            }
        } catch (JSONException e) {
        } catch (NullPointerException e) {
        }

        // The fallback for unlisted codes, missing keys, non-boolean flags or a null json.
        return SubscribeResponses.SYSTEM_ERROR;
    }

}
