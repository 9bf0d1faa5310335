/*
 * Lets the user ask the server to send a password-reset email to an address. onCreate builds the
 * toolbar, creates one reusable loading dialog, fills the email field from the saved setting and
 * creates an Api with this activity as its listener. onResume attaches the button listeners. The
 * request button reads the field, and requestPassReset checks connectivity and login state before
 * handing the address to a new ApiCaller. The ApiListener callbacks below close the loading dialog
 * and report the outcome in a dialog that names the address kept in the email field.
 */
package com.norrovex.pushups.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.norrovex.pushups.network.Api;
import com.norrovex.pushups.network.ApiCaller;
import com.norrovex.pushups.network.ApiListener;
import com.google.gson.JsonObject;

public class PassResetActivity extends ParentActivity implements ApiListener {

    protected Toolbar toolbar;
    private ImageButton menubutton, backbutton;
    private FragmentManager fragmentManager;
    private TextView toolbar_title, error_txv, email_et;
    private View.OnClickListener clickListener;
    private DaoSession daoSession;
    private Dialog loadingDialog;
    private Api api;
    private ApiCaller apiCaller;
    private Button requestpassreset_btn;
    /**
     * Set by the request button's listener just before the request starts, so both result dialogs
     * name the address that was actually submitted.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_passreset);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = (TextView) (toolbar.findViewById(R.id.toolbar_title));
        toolbar_title.setText("Password Reset Request");

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);
        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);
        // Built once and reused for every request; requestPassReset shows it, and each result
        // callback dismisses it.
        loadingDialog = Dialogs.loadingDialog("Sending pass reset request email...", this);
        error_txv = (TextView) findViewById(R.id.error_txv);

        email_et = (TextView) findViewById(R.id.email);
        // Prefills only when the stored email is non-null and not blank after trimming; a stored
        // value of "  " leaves the field as laid out.
        if(App.setting.getEmail() != null && !App.setting.getEmail().trim().equals("")) {
            email_et.setText(App.setting.getEmail());
        }

        requestpassreset_btn = (Button) findViewById(R.id.requestpassreset_btn);

        daoSession = App.getDaoSession();
        // The activity is passed to Api as the second argument, so JSON results and failures for
        // this screen arrive in the callbacks below.
        api = new Api(getApplicationContext(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The single clickListener field is reassigned for the second button; the back button
        // keeps its own reference to this first instance.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);

         clickListener = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                email = Helper.getTextFromTextView(email_et);
                // Input that Helper.isEmptyString rejects does nothing: no request is sent and no
                // error is shown.
                if(!Helper.isEmptyString(email)) {
                    requestPassReset(email);
                }
             }
         };
         requestpassreset_btn.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        backbutton.setOnClickListener(null);
    }

    private void requestPassReset(String email) {
        // Connectivity is checked before login state. Offline shows the inline error text; online
        // but logged out shows a dialog; only when both checks pass is a request sent.
        if (Helper.isOnline(this)) {
            if (App.setting.getIsloggedin()) {
                loadingDialog.show();
                // Hides an earlier offline message so it does not stay on screen during a new
                // attempt.
                error_txv.setVisibility(View.INVISIBLE);
                // A fresh ApiCaller is built for each request from the DAO session and the
                // listener-bound Api.
                apiCaller = new ApiCaller(daoSession, api, getApplicationContext());
                apiCaller.requestpassrest(email);
            } else {
                Dialogs.showNotLoggedInDialog(this);
            }
        } else {
            error_txv.setVisibility(View.VISIBLE);
            error_txv.setText("Internet Connection Unavailable. Please check your internet connection. Then try again.");
        }
    }
    @Override
    public void didReceiveStringData(String results, String jsonMessageCode) {

    }

    /**
     * Every JSON response counts as success; neither the body nor jsonMessageCode is examined.
     */
    @Override
    public void didReceiveJsonData(JsonObject jsonObject, String jsonMessageCode) {
        loadingDialog.dismiss();
        final Dialog dialog = Dialogs.alertDialog(this, "Email Sent", "A pass reset request message has be sent to " + email + ". Please check that email for further instructions.");
        Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void apiCallFailedWithError(Error error, String jsonMessageCode) {
        loadingDialog.dismiss();
        // An "Access Denied" error logs the user out with no dialog; any other error shows the
        // failure dialog. The loading dialog has already been dismissed on both paths.
        if (error.getMessage().equals("Access Denied")) {
            App.logUserOut();
        } else {
            final Dialog dialog = Dialogs.alertDialog(this, "Email Not Sent", "A pass reset request message could not be sent to " + email + ". Please verify that email and try again.");
            Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
