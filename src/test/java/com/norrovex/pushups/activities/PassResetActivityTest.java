/*
 * Robolectric tests of the password reset screen, run against a StubServer on a free local port.
 * point passes the server's address to the app through the pushups.server.url system property.
 * Each send is judged by the title of the latest dialog, and getResetRequests shows what actually
 * reached the stub. One more test checks that SelectWorkoutActivity lists a custom workout. The
 * @After stops the server and clears the property, so no test inherits another's address.
 */
package com.norrovex.pushups.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Workout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PassResetActivityTest {
    private Context context;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the stub take any free port, which getPort reads back.
        server = StubServer.start(0);
        point(server.getPort());
        // The stored email pre-fills the field, and the logged-in flag is required before a
        // request goes out.
        App.setting.setEmail("ann@example.com");
        App.setting.setIsloggedin(true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("pushups.server.url");
    }

    @Test
    public void resetIsSentToTheServerAndFailsWhenItIsDown() throws Exception {
        Activity reset = Host.start(new Intent(context, PassResetActivity.class));
        assertEquals("ann@example.com", ((TextView) reset.findViewById(R.id.email)).getText().toString());
        View send = reset.findViewById(R.id.requestpassreset_btn);
        // A send against the running stub ends in the "Email Sent" dialog, and the stub records
        // exactly one request carrying the stored address.
        assertEquals("Email Sent", sendAndAwaitAnswer(send));
        assertEquals(Collections.singletonList("ann@example.com"), server.getResetRequests());

        // Binding port 0 and closing the socket gives a port nothing listens on, so the next send
        // cannot connect and shows "Email Not Sent".
        try (ServerSocket closed = new ServerSocket(0)) {
            point(closed.getLocalPort());
        }
        assertEquals("Email Not Sent", sendAndAwaitAnswer(send));
    }

    @Test
    public void emptyFieldLoggedOutAndOfflineSendNothing() throws Exception {
        Activity reset = Host.start(new Intent(context, PassResetActivity.class));
        View send = reset.findViewById(R.id.requestpassreset_btn);
        ((TextView) reset.findViewById(R.id.email)).setText("");
        // With an empty field the click shows no dialog at all.
        send.performClick();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        ((TextView) reset.findViewById(R.id.email)).setText("bob@example.com");
        // A filled field while logged out gives the not-logged-in dialog instead of a request.
        App.setting.setIsloggedin(false);
        send.performClick();
        assertEquals("You're Not Logged In.", title());

        App.setting.setIsloggedin(true);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports a disconnected wifi network as the active one, so the app sees
        // itself as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send.performClick();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.error_txv).getVisibility());
        // Offline, the error text is shown and no dialog is added beyond the earlier not-logged-in
        // one, which keeps the count at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The pause gives any background request time to reach the stub before the test checks
        // that none arrived.
        Thread.sleep(300);
        assertTrue(server.getResetRequests().isEmpty());
    }

    @Test
    public void selectWorkoutListsTheCustomWorkouts() {
        // A custom workout inserted straight through the DAO must appear as the list's first row.
        Workout custom = new Workout();
        custom.setName("Morning");
        custom.setCustom(true);
        App.getDaoSession().getWorkoutDao().insert(custom);
        ListView list = Host.start(new Intent(context, SelectWorkoutActivity.class)).findViewById(R.id.listview);
        assertEquals("Morning", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    private static String sendAndAwaitAnswer(View send) {
        send.performClick();
        // Right after the click, the latest dialog is the loading one, and it must be showing
        // while the request runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waits until another dialog, the answer, becomes the latest. By then the loading dialog
        // must be dismissed.
        Host.await(() -> ShadowDialog.getLatestDialog() != loading);
        assertFalse(loading.isShowing());
        return title();
    }

    private static void point(int port) {
        System.setProperty("pushups.server.url", "http://127.0.0.1:" + port + "/");
    }

    /**
     * Reads the title of whichever dialog was shown last.
     */
    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }
}
