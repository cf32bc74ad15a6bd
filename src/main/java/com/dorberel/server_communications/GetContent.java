/*
 * Loads hajj or umrah text content for ContentActivity in the user's language. The constructor
 * fixes the two selectors. doInBackground calls switchURL to pick the endpoint and build params,
 * keeps the JSONArray in json, and marks connected false on a null result. onPostExecute runs on
 * the UI thread: it hides the progress dialog, then either asks the activity to build its list,
 * which can read returnContent, or shows the no-internet text.
 */
package com.dorberel.server_communications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorberel.ContentActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Content;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetContent extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    /**
     * Must be a ContentActivity, because onPostExecute casts it; its application context also
     * supplies the language setting to switchURL.
     */
    Activity activity;
    int categoryName;
    int categoryNum;
    /**
     * Stays null until switchURL fills it inside doInBackground.
     */
    List<NameValuePair> params;
    /**
     * Starts true and is cleared only when the request returns null; onPostExecute branches on it.
     */
    boolean connected = true;

    int success = 0;
    JSONArray json;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    public GetContent(Activity activity, int categoryName, int categoryNum) {
        this.activity = activity;
        this.categoryName = categoryName; // 0 hajj  1 umar
        this.categoryNum = categoryNum; // 0 rituals 1 guides 2 messages 4 duaa
    }

    /**
     * Each element needs all seven keys. One missing key raises JSONException and drops only that
     * element, while a null json is caught by the outer block and gives an empty list. Every
     * value, including locked and created_time, is read with getString and kept as text.
     */
    public List<Content> returnContent()
    {
        List<Content> content = new ArrayList<>();


        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    content.add(new Content(json.getJSONObject(i).getString("id"),
                            json.getJSONObject(i).getString("lang_id"),
                            json.getJSONObject(i).getString("category"),
                            json.getJSONObject(i).getString("headline"),
                            json.getJSONObject(i).getString("description"),
                            json.getJSONObject(i).getString("locked"),
                            json.getJSONObject(i).getString("created_time") ));

                } catch (JSONException e) {
                }
            }
        }catch (NullPointerException e){}

        return content;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {

        // getting JSON string from URL
        json = jParser.makeHttpRequestReturnArray(switchURL(), "GET", params);

        if(json == null)
            connected = false;

        return null;
    }

    // Fills the request parameters and returns the endpoint for the chosen category
    String switchURL(){

        // A new list is made on every call, so pairs from an earlier call are never carried over.
        params = new ArrayList<NameValuePair>();

        // The outer switch picks the script and the inner test picks the category value, and every
        // match also adds lang from AppSettings.getLanguageNum. For example, categoryNum 2 with
        // categoryName 1 sends category=umrah plus the language number to messages.php.
        switch (categoryNum)
        {
            case 0: // rituals
                if(categoryName == 0) { // hajj
                    params.add(new BasicNameValuePair("category", "hajj"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/rituals.php";
                }
                else if(categoryName == 1) { // umar
                    params.add(new BasicNameValuePair("category", "umrah"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/rituals.php";
                }
                // Reached only when categoryName is neither 0 nor 1, and so is each break below;
                // leaving the switch leads to the empty URL at the end with params still empty.
                break;
            case 1: // guides
                if(categoryName == 0) { // hajj
                    params.add(new BasicNameValuePair("category", "hajj"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/guides.php";
                }
                else if(categoryName == 1) { // umar
                    params.add(new BasicNameValuePair("category", "umrah"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/guides.php";
                }
                break;
            case 2: // messages
                if(categoryName == 0) { // hajj
                    params.add(new BasicNameValuePair("category", "hajj"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/messages.php";
                }
                else if(categoryName == 1) { // umar
                    params.add(new BasicNameValuePair("category", "umrah"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/messages.php";
                }
                break;
            case 4: // duaa

                if(categoryName == 0) { // hajj
                    params.add(new BasicNameValuePair("category", "hajj"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/duaa.php";
                }
                else if(categoryName == 1) { // umar
                    params.add(new BasicNameValuePair("category", "umrah"));
                    params.add(new BasicNameValuePair("lang", ""+AppSettings.getLanguageNum(AppSettings.getInstance(activity.getApplicationContext()).getLanguage())));
                    return "http://api.pilgrim-data.example/alhajj/api/duaa.php";
                }
                break;

        }
        // Reached for categoryNum 3 or any value outside 0, 1, 2 and 4, or for a categoryName
        // other than 0 or 1; the request is then made with an empty URL and no parameters.
        return "";
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void onPostExecute(String file_url) {
        ((ContentActivity)activity).hideProgressDialog();

        // connected only records whether json came back non-null, so an empty array still takes
        // this branch and returnContent then yields an empty list.
        if(connected)
        {
                ((ContentActivity)activity).setupRecyclerView();
        }
        else
            ((ContentActivity)activity).showCenterText(R.string.no_internet);

    }

}
