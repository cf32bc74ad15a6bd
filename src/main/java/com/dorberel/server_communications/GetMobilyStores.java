/*
 * Asks stores.php for the stores near a given position and converts each result into a MobilyStore
 * for the map in MobilyStoresFragment. The coordinates given to the constructor are sent as lat
 * and lon, together with action=storeslist. The response is kept in json, and connected is cleared
 * if it is null. On success onPostExecute asks the fragment to put its markers, which can read
 * returnStores; on failure nothing is shown.
 */
package com.dorberel.server_communications;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.fragments.MobilyStoresFragment;
import com.dorberel.structures.MobilyStore;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMobilyStores extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    Fragment fragment;
    boolean connected = true;
    /**
     * Passed unchanged as request parameters; no parsing or range check happens here.
     */
    String lat,lon;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetMobilyStores(Fragment fragment, String lat, String lon) {
        this.fragment = fragment;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Each store needs lat, lon, type, code and distance, all kept as strings. A missing key drops
     * that store, and a null json gives an empty list.
     */
    public List<MobilyStore> returnStores()
    {
        List<MobilyStore> stores = new ArrayList<MobilyStore>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    stores.add(new MobilyStore(json.getJSONObject(i).getString("lat"),
                            json.getJSONObject(i).getString("lon"),
                            json.getJSONObject(i).getString("type"),
                            json.getJSONObject(i).getString("code"),
                            json.getJSONObject(i).getString("distance") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return stores;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "storeslist"));
        params.add(new BasicNameValuePair("lon", lon));
        params.add(new BasicNameValuePair("lat", lat));

        // getting JSON string from URL
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/stores.php", "GET", params);

        if(json == null)
            connected = false;
        return null;
    }

    protected void onPostExecute(String file_url) {
        if(connected)
        {
            // Only an IllegalStateException from putMarkers is caught here; other exceptions still
            // propagate.
            try {
                ((MobilyStoresFragment) fragment).putMarkers();
            } catch (IllegalStateException ise) {}
        }
    }

}
