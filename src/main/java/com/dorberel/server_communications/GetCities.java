/*
 * Fetches the store list from stores.php with no query parameters and turns each array element
 * into a City for the autocomplete on MobilyStoresFragment. doInBackground keeps the response in
 * json and clears connected if it is null. onPostExecute runs on the UI thread and, only on
 * success, asks the fragment to fill its suggestions; the fragment can then read the parsed list
 * through returnCities. Nothing is shown to the user when the request yields null.
 */
package com.dorberel.server_communications;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.fragments.MobilyStoresFragment;
import com.dorberel.structures.City;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetCities extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    /**
     * Must be a MobilyStoresFragment, because onPostExecute casts it.
     */
    Fragment fragment;
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetCities(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds a new list on each call. An element missing any of the eight keys throws
     * JSONException and only that element is skipped. A null json, whether read before the request
     * finishes or after it fails, is caught below and gives an empty list.
     */
    public List<City> returnCities()
    {
        List<City> cities = new ArrayList<>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    cities.add(new City(json.getJSONObject(i).getString("id"),
                            json.getJSONObject(i).getString("country"),
                            json.getJSONObject(i).getString("number"),
                            json.getJSONObject(i).getString("name"),
                            json.getJSONObject(i).getString("ar_name"),
                            json.getJSONObject(i).getString("postalCode"),
                            json.getJSONObject(i).getString("latitude"),
                            json.getJSONObject(i).getString("longitude") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return cities;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // getting JSON string from URL
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/stores.php", "GET", params);

        if(json == null)
            connected = false;
        return null;
    }

    protected void onPostExecute(String file_url) {
        if(connected)
        {
            try {
                ((MobilyStoresFragment) fragment).fillAutocompleteSuggestions();
            } catch (NullPointerException np) {}
        }
    }

}
