/*
 * Stand-in for the Google Mobile Ads SDK, which this build cannot obtain (see README.md):
 * only the classes and members the app calls.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Why an ad failed to load. The stand-in has no ad, so every load ends in one of these. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Reports a load of the given ad unit as failed, on the main thread, as the SDK does. */
    public static void postNoFill(String adUnitId, Consumer<LoadAdError> callback) {
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                "No ad to show for " + adUnitId + ": the ads SDK is not part of this build.",
                "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
    }
}
