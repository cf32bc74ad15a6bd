/*
 * Fetches hajj or umrah photo records, in the user's language, from photos.php and maps each one
 * into a Photo for PhotosActivity. doInBackground builds the category and lang parameters, keeps
 * the returned array in json and clears connected when it is null. onPostExecute hides the
 * activity's progress dialog, then either sets up the list, which can read returnPhotos, or shows
 * the no-internet text.
 */
package com.dorberel.server_communications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.PhotosActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Photo;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetPhotos extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    /**
     * Must be a PhotosActivity because of the casts in onPostExecute; its application context also
     * lets AppSettings supply the language.
     */
    Activity activity;
    int categoryName;
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetPhotos(Activity activity, int categoryName) {
        this.activity = activity;
        this.categoryName = categoryName; // 0 hajj  1 umar
    }

    /**
     * Each record needs id, lang_id, category, source_path, locked and created_time. A missing key
     * skips that record, and a null json gives an empty list.
     */
    public List<Photo> returnPhotos()
    {
        List<Photo> photos = new ArrayList<Photo>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    photos.add(new Photo(json.getJSONObject(i).getString("id"),
                            json.getJSONObject(i).getString("lang_id"),
                            json.getJSONObject(i).getString("category"),
                            json.getJSONObject(i).getString("source_path"),
                            json.getJSONObject(i).getString("locked"),
                            json.getJSONObject(i).getString("created_time") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return photos;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // getting JSON string from URL
        if(categoryName == 0) { // hajj
            // Category 0 maps to hajj and 1 to umrah. Any other value leaves params empty, and
            // photos.php is then queried with no category or language.
            params.add(new BasicNameValuePair("category", "hajj"));
            // lang is the decimal string of AppSettings.getLanguageNum for the current language,
            // read when the task runs rather than when it is built.
            params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
        }
        else if(categoryName == 1) { // umar
            params.add(new BasicNameValuePair("category", "umrah"));
            params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
        }
        json = jParser.makeHttpRequestReturnArray("http://api.pilgrim-data.example/alhajj/api/photos.php", "GET", params);

        if(json == null)
            connected = false;
        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void onPostExecute(String file_url) {
        ((PhotosActivity)activity).hideProgressDialog();

        if(connected)
        {
            ((PhotosActivity)activity).setupRecyclerView();
        }
        else
            ((PhotosActivity)activity).showCenterText(R.string.no_internet);

    }

}
