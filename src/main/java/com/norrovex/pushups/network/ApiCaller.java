package com.norrovex.pushups.network;

import android.content.Context;

import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's endpoints, one method per request. Results reach the Api's listener.
 */
public class ApiCaller {
    private final DaoSession daoSession;
    private final Api api;
    private final Context context;

    public ApiCaller(DaoSession daoSession, Api api, Context context) {
        this.daoSession = daoSession;
        this.api = api;
        this.context = context;
    }

    /**
     * Asks the server to email a password reset to the given address.
     */
    public void requestpassrest(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        api.post(Constants.PASSRESETREQUEST_API, params, Constants.PASSRESET_REQUEST);
    }
}
