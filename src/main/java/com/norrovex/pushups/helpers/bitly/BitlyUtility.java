package com.norrovex.pushups.helpers.bitly;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovex.pushups.App;
import com.norrovex.pushups.helpers.Constants;

/**
 * Shortens a link with the link shortener's v3 API. The callback gets the short link, or the long
 * link itself when shortening fails, so callers always get a usable link.
 */
public class BitlyUtility {
    private final String longUrl;
    private final BitlyCallback callback;

    public BitlyUtility(String longUrl, BitlyCallback callback) {
        this.longUrl = longUrl;
        this.callback = callback;
    }

    /**
     * Sends the request through the app's Volley queue. The answer arrives later on the main thread.
     */
    public void getBitlyURL() {
        // The pushups.bitly.url system property points the app at another shortener, e.g. the
        // stand-in in stubs/.
        String url = System.getProperty("pushups.bitly.url", Constants.BITLY_BASE_URL)
                + Constants.BITLY_SHORTEN_URL + "&longUrl=" + Uri.encode(longUrl);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(shortUrlFrom(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSuccess(longUrl);
                    }
                });
        App.getRequestQueue().add(request);
    }

    // The short link is data.url of a reply like {"status_code":200,"data":{"url":...}}.
    private String shortUrlFrom(String response) {
        try {
            JsonObject data = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
            return data.get("url").getAsString();
        } catch (RuntimeException e) {
            return longUrl;
        }
    }
}
