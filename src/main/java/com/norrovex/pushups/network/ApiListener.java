package com.norrovex.pushups.network;

import com.google.gson.JsonObject;

/**
 * Receives the results of Api requests on the main thread. jsonMessageCode is the name of the
 * request (a Constants.*_REQUEST value).
 */
public interface ApiListener {
    void didReceiveStringData(String results, String jsonMessageCode);

    void didReceiveJsonData(JsonObject results, String jsonMessageCode);

    /**
     * The error's message is never null. It is Constants.ACCESS_DENIED when the server refused the
     * user (HTTP 401 or 403).
     */
    void apiCallFailedWithError(Error error, String jsonMessageCode);
}
