/*
 * Loads the list of important phone numbers from important_numbers.php and turns each element into
 * an ImportantNumber for ImportantNumbersFragment. doInBackground keeps the response in json and
 * marks connected false when it is null. onPostExecute hides the fragment's progress dialog, then
 * either builds the list, which can be read through returnImportantNumbers, or shows the
 * no-internet text.
 */
package com.dorberel.server_communications;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.R;
import com.dorberel.fragments.ImportantNumbersFragment;
import com.dorberel.structures.ImportantNumber;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetImportantNumbers extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    /**
     * Must be an ImportantNumbersFragment, because onPostExecute casts it.
     */
    Fragment fragment;
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetImportantNumbers(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each element needs id, name, number, lang and sort. A missing key skips that element, and a
     * null json gives an empty list. The order follows the server array.
     */
    public List<ImportantNumber> returnImportantNumbers()
    {
        List<ImportantNumber> importantNumbers = new ArrayList<ImportantNumber>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    importantNumbers.add(new ImportantNumber(json.getJSONObject(i).getString("id"),
                            json.getJSONObject(i).getString("name"),
                            json.getJSONObject(i).getString("number"),
                            json.getJSONObject(i).getString("lang"),
                            json.getJSONObject(i).getString("sort") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return importantNumbers;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The language parameter is the fixed string "1" rather than a value from AppSettings, so
        // the same list is requested whatever the app language is.
        params.add(new BasicNameValuePair("lang", "1"));

        // getting JSON string from URL
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/important_numbers.php", "GET", params);

        if(json == null)
            connected = false;
        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void onPostExecute(String file_url) {
        ((ImportantNumbersFragment)fragment).hideProgressDialog();

        // There are no braces, so the try-catch forms the single statement of this if, and the
        // else below binds to this if.
        if(connected)
            try {
                ((ImportantNumbersFragment) fragment).setupRecyclerView();
            }catch (NullPointerException np){}
        else
            ((ImportantNumbersFragment)fragment).showCenterText(R.string.no_internet);
    }

}
