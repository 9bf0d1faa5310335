/*
 * Password reset request screen that sets up the custom toolbar with the title "Password Reset
 * Request", hides the menu button and shows the back button. It acts as an ApiListener, but only
 * failures produce a response: an "Access Denied" message logs the user out and any other error
 * shows an alert.
 */
package com.norrovex.pushups.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.network.Api;
import com.norrovex.pushups.network.ApiCaller;
import com.norrovex.pushups.network.ApiListener;
import com.google.gson.JsonObject;

public class SkeletonActivity extends ParentActivity implements ApiListener {

    protected Toolbar toolbar;
    private View.OnClickListener clickListener;
    private DaoSession daoSession;
    private EditText email_et;
    private FragmentManager fragmentManager;
    private TextView error_txv;
    private Api api;
    private ApiCaller apiCaller;
    public TextView profilename;
    private Button requestpassreset_btn;
    private ImageButton backbutton,menubutton;
    private TextView toolbar_title;
    private LinearLayout loading_shield;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passreset);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);


        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Password Reset Request");

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);


        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);

        daoSession = App.getDaoSession();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Detaches any back button listener while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        backbutton.setOnClickListener(null);
    }

    /**
     * Successful JSON and string responses are ignored.
     */
    @Override
    public void didReceiveJsonData(JsonObject results, String jsonMessageCode) {

    }

    @Override
    public void didReceiveStringData(String results, String jsonMessageCode) {

    }

    /**
     * Compares against the exact message "Access Denied", so the error's message must be non-null.
     * Any other message shows an alert with fixed title and text and a positive button that only
     * dismisses it.
     */
    @Override
    public void apiCallFailedWithError(Error error, String jsonMessageCode) {


        if(error.getMessage().equals("Access Denied"))
        {
            App.logUserOut();
        }else {


            final Dialog dialog = Dialogs.alertDialog(this,"Error Tittle", "Error Message.");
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
