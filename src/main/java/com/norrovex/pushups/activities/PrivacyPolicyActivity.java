/*
 * Shows a web page inside a CustomWebView beneath a toolbar that has the menu button hidden and a
 * back button. The page loads once in onCreate. The back listener is attached in onResume and
 * removed in onPause, so it works only while the screen is in the foreground.
 */
package com.norrovex.pushups.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.norrovex.pushups.R;
import com.norrovex.pushups.customviews.CustomWebView;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.network.Api;
import com.norrovex.pushups.network.ApiCaller;

public class PrivacyPolicyActivity extends ParentActivity {

    protected Toolbar toolbar;
    private ImageButton menubutton, backbutton;
    private FragmentManager fragmentManager;
    private TextView toolbar_title, error_txv;
    private View.OnClickListener clickListener;
    private DaoSession daoSession;
    private EditText email_et;
    private Button requestpassreset_btn;
    private ApiCaller apiCaller;
    private Api api;
    private String email;
    private LinearLayout loading_shield;
    private CustomWebView webview;
    private String htmltext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_privacypolicy);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = (TextView) (toolbar.findViewById(R.id.toolbar_title));
        // The toolbar hides the default title and shows its custom layout, so the heading is set
        // on that layout's title view.
        toolbar_title.setText("Terms & Privacy Policy");

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);
        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);  
        webview = (CustomWebView) findViewById(R.id.webview);
        // The page loads only in onCreate, so it is fetched again only when the activity is
        // recreated, not on each resume.
        webview.loadUrl("https://workouts.example//privacy-policy.php");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is rebuilt on every resume because onPause sets the back button's listener
        // to null.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);
    }
    @Override
    protected void onPause() {
        super.onPause();
        backbutton.setOnClickListener(null);
    }

}
