package com.norrovex.pushups.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.norrovex.pushups.App;
import com.norrovex.pushups.helpers.Constants;

import java.util.Map;

/**
 * Sends requests to the app's server through the app's Volley queue and hands the replies to its
 * ApiListener on the main thread.
 */
public class Api {
    private final Context context;
    private final ApiListener listener;

    public Api(Context context, ApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * POSTs params as a form to the API path. A JSON object reply goes to didReceiveJsonData, any
     * other reply to didReceiveStringData, a failure to apiCallFailedWithError, each tagged with
     * requestName.
     */
    public void post(String apiPath, final Map<String, String> params, final String requestName) {
        // The pushups.server.url system property points the app at another server, e.g. the
        // stand-in in stubs/.
        String url = System.getProperty("pushups.server.url", Constants.SERVER_URL) + Constants.API_BASE_URL + apiPath;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonElement json;
                        try {
                            json = JsonParser.parseString(response);
                        } catch (JsonParseException e) {
                            json = null;
                        }
                        if (json != null && json.isJsonObject()) {
                            listener.didReceiveJsonData(json.getAsJsonObject(), requestName);
                        } else {
                            listener.didReceiveStringData(response, requestName);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.apiCallFailedWithError(new Error(messageOf(error), error), requestName);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        App.getRequestQueue().add(request);
    }

    private static String messageOf(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && (response.statusCode == 401 || response.statusCode == 403)) {
            return Constants.ACCESS_DENIED;
        }
        if (response != null) {
            return "HTTP " + response.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }
}
