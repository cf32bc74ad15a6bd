/*
 * Fetches per-country international call rates from international_rate.php and gives them to
 * InternationalFeesActivity as InternationalFee objects, either all of them or only those whose
 * name starts with a typed prefix. doInBackground fills json and sets connected false on a null
 * response. onPostExecute hides the dialog, then either builds the list or shows the no-internet
 * text. Both return methods read json, so they give empty lists before a non-null response has
 * arrived.
 */
package com.dorberel.server_communications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.InternationalFeesActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.InternationalFee;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetInternationalFees extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    Activity activity;
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetInternationalFees(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Reads country, normal, favorite and country_ar from each element. A missing key skips only
     * that element, and a null json gives an empty list.
     */
    public List<InternationalFee> returnInternationalFees()
    {
        List<InternationalFee> internationalFees = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    internationalFees.add(new InternationalFee(json.getJSONObject(i).getString("country"),
                            json.getJSONObject(i).getString("normal"),
                            json.getJSONObject(i).getString("favorite"),
                            json.getJSONObject(i).getString("country_ar")) );

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return internationalFees;

    }

    /**
     * The key searched follows the app language: "country_ar" for "ar", otherwise "country".
     * Matching is a case-insensitive prefix test, so filter "ge" keeps "Germany" but not
     * "Algeria". An empty filter keeps every row, and a null filter throws inside the loop, so the
     * outer catch returns an empty list.
     */
    public List<InternationalFee> returnInternationalFees(String filter)
    {
        String country = "country";
        if(AppSettings.getInstance(activity.getApplicationContext()).getLanguage().equals("ar"))
            country = "country_ar";

        List<InternationalFee> internationalFees = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    if(json.getJSONObject(i).getString(country).toLowerCase().startsWith(filter.toLowerCase()))
                        internationalFees.add(new InternationalFee(json.getJSONObject(i).getString("country"),
                                json.getJSONObject(i).getString("normal"),
                                json.getJSONObject(i).getString("favorite"),
                                json.getJSONObject(i).getString("country_ar")) );

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return internationalFees;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // getting JSON string from URL
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/international_rate.php", "GET", params);

        if(json == null)
            connected = false;
        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void onPostExecute(String file_url) {
        ((InternationalFeesActivity)activity).hideProgressDialog();

        // The else belongs to this if, whose single statement is the try-catch. A
        // NullPointerException from setupRecyclerView leaves the screen with only the dialog
        // hidden.
        if(connected)
            try {
                ((InternationalFeesActivity)activity).setupRecyclerView();
            }catch (NullPointerException np){}
        else
            ((InternationalFeesActivity)activity).showCenterText(R.string.no_internet);
    }

}
