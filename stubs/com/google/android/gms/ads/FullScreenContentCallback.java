/*
 * Stand-in for the Google Mobile Ads SDK, which this build cannot obtain (see README.md):
 * only the classes and members the app calls.
 */
package com.google.android.gms.ads;

/** Events of a full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
