/*
 * Stand-in for the platform class android.net.http.AndroidHttpClient, which Robolectric's
 * android-all 15 no longer holds (see README.md). Volley refers to it, so it must load; Volley
 * uses it only below API level 9, where it would create one with newInstance.
 */
package android.net.http;

import org.apache.http.client.HttpClient;

/** Apache HttpClient as the platform set it up for an app below API level 9. */
public abstract class AndroidHttpClient implements HttpClient {
    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException("AndroidHttpClient was removed from the platform at API level 23");
    }
}
