/*
 * Both public methods send one request through request() and parse the returned text, one as a
 * JSON array and one as a JSON object, optionally with a "User" header. They catch every
 * exception, so a body of the wrong JSON type also ends as null.
 */
package com.dorberel.server_communications;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

/**
 * Sends a request to a web service and parses its JSON answer. HttpURLConnection honours the
 * platform's HTTP proxy settings. Any failure returns null, which the callers read as "no
 * connection".
 */
public class JSONParser {

    public JSONArray makeHttpRequestReturnArray(String url, String method, List<NameValuePair> params) {
        try {
            return new JSONArray(request(url, method, params, null));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject makeHttpRequestWithUserHeader(String url, String method, List<NameValuePair> params, String header) {
        try {
            return new JSONObject(request(url, method, params, header));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET sends the parameters in the query, POST as a form body.
     */
    private String request(String url, String method, List<NameValuePair> params, String header) throws Exception {
        // A null list counts as empty; pairs are URL-encoded as UTF-8, e.g. category=hajj&lang=2.
        String query = URLEncodedUtils.format(params == null ? new ArrayList<NameValuePair>() : params, "UTF-8");
        boolean post = "POST".equals(method);
        // GET appends the query only when it is non-empty; POST keeps the bare URL and writes the
        // query as the body. Any method other than "POST" goes out as GET, the connection's
        // default.
        HttpURLConnection connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
        // Connecting and reading get 15 seconds each; a timeout throws and so reaches the callers
        // as null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (header != null) {
            connection.setRequestProperty("User", header);
        }
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
        }
        // getInputStream throws on HTTP error statuses, so a 4xx or 5xx answer also becomes null;
        // the finally block disconnects on success and failure alike.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
