/*
 * Holds the subscriber's number, operator, service id and optional PIN together with the parser
 * and result state that subclasses fill in from execute(). The helpers build each endpoint URL and
 * the form parameters, so every request subclass sends the same fields.
 */
package com.dorberel.server_communications.subscription_v2;

import android.app.Activity;

import com.dorberel.server_communications.JSONParser;
import com.dorberel.server_communications.subscription_v2.interfaces.OnServerCommunicationFinished;
import com.dorberel.structures.OPERATOR;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * Common state of the requests to the subscription service at service_url.
 */
public abstract class BaseVasIntegration {

    protected Activity activity;
    protected OPERATOR operator;
    protected String phoneNum;
    protected String service_url;
    protected String uID;
    protected String pin;
    protected OnServerCommunicationFinished onServerCommunicationFinish;

    protected JSONObject json;
    protected JSONParser jParser = new JSONParser();
    /**
     * Starts true; CheckSubscriberStatus clears it when its request yields no usable answer and
     * then passes it to the listener.
     */
    protected boolean connected = true;

    public BaseVasIntegration(Activity activity, OPERATOR operator, String phoneNum, String service_url, String uID,
                              OnServerCommunicationFinished onServerCommunicationFinish) {
        this.activity = activity;
        this.operator = operator;
        this.phoneNum = phoneNum;
        this.service_url = service_url;
        this.uID = uID;
        this.onServerCommunicationFinish = onServerCommunicationFinish;
    }

    /**
     * Used for PIN verification; the other constructor leaves pin null.
     */
    public BaseVasIntegration(Activity activity, OPERATOR operator, String phoneNum, String service_url, String uID,
                              String pin, OnServerCommunicationFinished onServerCommunicationFinish) {
        this(activity, operator, phoneNum, service_url, uID, onServerCommunicationFinish);
        this.pin = pin;
    }

    protected String getStatusURL() {
        // Endpoints are plain concatenation, so service_url must end with its separator: "base/"
        // gives "base/status", while "base" would give "basestatus".
        return service_url + "status";
    }

    protected String getSubscriptionURL() {
        return service_url + "subscribe";
    }

    protected String getVerifyURL() {
        return service_url + "verify";
    }

    /**
     * type 0: status or subscription request; 1: PIN verification, which adds the pin.
     */
    protected List<NameValuePair> getParameters(int type) {
        // Parameters go in this order: msisdn, operator as the enum constant's name, service, then
        // pin only for type 1; every other type gets the first three.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("msisdn", phoneNum));
        params.add(new BasicNameValuePair("operator", operator.name()));
        params.add(new BasicNameValuePair("service", uID));
        if (type == 1) {
            params.add(new BasicNameValuePair("pin", pin));
        }
        return params;
    }

    public abstract void execute();
}
