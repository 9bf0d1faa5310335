package com.norrovex.pushups.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for boot complete broadcast intents; it currently does nothing.
 */
public class DeviceBootReceiver extends BroadcastReceiver {
    public DeviceBootReceiver() {
    }

    /**
     * Nothing is rescheduled or started on boot.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
