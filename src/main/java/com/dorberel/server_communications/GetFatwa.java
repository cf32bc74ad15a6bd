/*
 * Retrieves fatwa entries for hajj or umrah, in the user's language, from fattwa.php and maps each
 * one into a Fatwa for FatwaActivity. The constructor records the category. doInBackground builds
 * params, sends the GET, keeps the array in json and clears connected on a null result.
 * onPostExecute hides the dialog, then either sets up the activity's list, which can read
 * returnFatwa, or shows the no-internet text.
 */
package com.dorberel.server_communications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.FatwaActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Fatwa;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetFatwa extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    Activity activity;
    int categoryName;
    int categoryNum;
    List<NameValuePair> params;
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetFatwa(Activity activity, int categoryName)
    {
        this.activity = activity;
        this.categoryName = categoryName; // 0 hajj  1 umar
    }

    /**
     * Eight keys are read from each element, including question and answer. A missing key drops
     * only that element, and a null json gives an empty list.
     */
    public List<Fatwa> returnFatwa()
    {
        List<Fatwa> fatwas = new ArrayList<>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    fatwas.add(new Fatwa(json.getJSONObject(i).getString("id"),
                            json.getJSONObject(i).getString("lang_id"),
                            json.getJSONObject(i).getString("category"),
                            json.getJSONObject(i).getString("headline"),
                            json.getJSONObject(i).getString("question"),
                            json.getJSONObject(i).getString("answer"),
                            json.getJSONObject(i).getString("locked"),
                            json.getJSONObject(i).getString("created_time") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return fatwas;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {

        // getting JSON string from URL

        params = new ArrayList<NameValuePair>();

        // 0 sends category=hajj and 1 sends umrah, each with the numeric language code from
        // AppSettings. Any other value sends the request with no parameters at all.
        if(categoryName == 0) { // hajj
            params.add(new BasicNameValuePair("category", "hajj"));
            params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
        }
        else if(categoryName == 1) { // umar
            params.add(new BasicNameValuePair("category", "umrah"));
            params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
        }
        // Runs on the background thread, so the network call stays off the UI thread. The language
        // is also read here, when the task runs rather than when it is constructed.
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/fattwa.php", "GET", params);

        if(json == null)
            connected = false;

        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void onPostExecute(String file_url) {
        ((FatwaActivity)activity).hideProgressDialog();

        if(connected)
        {
            ((FatwaActivity)activity).setupRecyclerView();
        }
        else
            ((FatwaActivity)activity).showCenterText(R.string.no_internet);

    }

}
