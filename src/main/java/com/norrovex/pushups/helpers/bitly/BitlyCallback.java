package com.norrovex.pushups.helpers.bitly;

/**
 * Receives the link from BitlyUtility on the main thread.
 */
public interface BitlyCallback {
    void onSuccess(String shortUrl);
}
