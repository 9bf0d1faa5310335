package com.norrovex.pushups;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric uses this in place of App. It does the host's part that Robolectric skips:
 * - a new process starts with no local broadcast receivers (LocalBroadcastManager is a static
 *   singleton that outlives each Robolectric test);
 * - a device without Play services cannot bind the advertising-id service (Robolectric would bind
 *   it and Facebook's event logger would wait on it forever, holding an AsyncTask thread);
 * - Android installs the manifest's content providers before Application.onCreate (Robolectric's
 *   issue 8461), so Facebook's and Firebase's init providers run first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            for (Object receiver : ((Map<?, ?>) receivers.get(broadcasts)).keySet().toArray()) {
                broadcasts.unregisterReceiver((BroadcastReceiver) receiver);
            }
            shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
