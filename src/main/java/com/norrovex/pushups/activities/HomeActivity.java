/*
 * Main tabbed screen: a ViewPager2 whose tabs are labelled from tabsTitles, with a banner ad and a
 * toolbar title that follows the selected tab. onCreate may show a web-view ad dialog when
 * launched with action "showAd". It then decides whether to ask for a rating, using counters in
 * the shared App.setting, and afterwards bumps the launch count and persists the settings. A local
 * broadcast receiver for "payloadReceiver" intents is registered in onCreate and unregistered in
 * onDestroy. Back steps to the previous tab before leaving the screen.
 */
package com.norrovex.pushups.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.FragmentViewPagerAdapter;
import com.norrovex.pushups.customviews.SlidingTabLayout;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

public class HomeActivity extends ParentActivity implements LifecycleOwner {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private ViewPager2 viewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    private SlidingTabLayout tabs;
    /**
     * Tab labels by page position; the tab mediator and the analytics code index into this array,
     * so it needs one entry per adapter page.
     */
    private CharSequence tabsTitles[] = {"Challenges", "Workouts", "Settings", "Other Apps"};
    /**
     * Index of the selected page, updated in onPageSelected and used to pick the fragment and
     * title for analytics.
     */
    private int realPosition = 0;
    private String title;
    private TabLayout tabLayout;

    private App application;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("action") != null) {

            // Only "showAd" has an effect: its six string extras go straight into the dialog, and
            // any other action is ignored.
            switch (intent.getStringExtra("action")) {
                case "showAd":
                    Dialog dialog = Dialogs.webviewDialog(this,
                            intent.getStringExtra("ad_title"),
                            intent.getStringExtra("ad_productname"),
                            intent.getStringExtra("ad_message"),
                            intent.getStringExtra("ad_url"),
                            intent.getStringExtra("ad_imageurl"),
                            intent.getStringExtra("ad_html")
                    );
                    dialog.show();
                    break;
                default:

            }
        }

        // Inherited flag, set to true on each creation of this screen.
        this.firstLaunch = true;

        App.loadBannerAd((AdView) findViewById(R.id.bannerAdview), AdSize.BANNER);

        /**
         * Setting up the toolbar
         */
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.toolbar.setContentInsetsAbsolute(0, 0);

        this.toolbar_title = (TextView) this.toolbar.findViewById(R.id.toolbar_title);

        this.loadPager();

        setupBilling();

        // The prompt is only considered when the user has not gone to rate, has not asked not to
        // be asked again, and has at least three recorded launches; the count is only incremented
        // further down.
        if (!App.setting.getHasgonetorateapp() && !App.setting.getDontaskagain() && App.setting.getNumlaunch() >= 3) {

            // at least 3 started workouts and a day since the last launch or the last prompt
            if (App.setting.getStartedworkouts() >= 3 && (Helper.secondsBetweenDays(App.setting.getLastimelaunched(), new Date()) >= 86400 || Helper.secondsBetweenDays(App.setting.getLastimeasked(), new Date()) >= 86400)) {
                showRateAppDialog();
                // Stored in memory here and written to the database by the settings update a few
                // lines below.
                App.setting.setLastimeasked(new Date());
            }
        }

        // count this launch
        App.setting.setNumlaunch(App.setting.getNumlaunch() != null ? App.setting.getNumlaunch() + 1 : 1);
        // A null count starts at 1. The new launch time becomes the reference for the next
        // launch's one-day check.
        App.setting.setLastimelaunched(new Date());
        // One update persists the launch count, the launch time and any new ask time together.
        App.getDaoSession().getSettingDao().update(App.setting);

        if (payloadReceiver != null) {
            // Registered with the local manager only, so it receives only in-process broadcasts
            // sent through LocalBroadcastManager with action "payloadReceiver".
            LocalBroadcastManager.getInstance(this).registerReceiver((payloadReceiver),
                    new IntentFilter("payloadReceiver")
            );
        }
    }

    /**
     * Builds a three-button rating dialog. Each listener dismisses the dialog, and two of them
     * also record a choice in App.setting that the check in onCreate reads.
     */
    private void showRateAppDialog() {
        Dialog dialog = Dialogs.alertDialog3(HomeActivity.this, "Please, Rate This App", "If you enjoy this app, please take a moment to rate it. Thank you for your support!", "Rate Now", "Already Rated", "Remind Later");

        /**
         * Modify positive button
         */
        View.OnClickListener rateNow = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("action", "Rate App");
                App.mFirebaseAnalytics.logEvent("ga_event", bundle);

                // Saved before leaving for the store, so the prompt stops even if the user never
                // completes a rating.
                App.setting.setHasgonetorateapp(true);
                App.getDaoSession().getSettingDao().update(App.setting);

                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // The market: scheme opens the Play Store app; when no app handles it, the https
                // store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        };

        /**
         * Modify negative button
         */
        View.OnClickListener dontAskAgain = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Suppresses the prompt from now on through the dontaskagain check in onCreate.
                App.setting.setDontaskagain(true);
                App.getDaoSession().getSettingDao().update(App.setting);
                dialog.dismiss();
            }
        };

        /**
         * Modify middle button
         */
        View.OnClickListener remindLater = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. The prompt can return on a later launch once the one-day
                // condition in onCreate holds again.
                dialog.dismiss();
            }
        };

        Dialogs.setPositiveClickListerner(dialog, rateNow);
        Dialogs.setNegativeClickListerner(dialog, dontAskAgain);
        Dialogs.setMiddleClickListerner(dialog, remindLater);
        dialog.show();
    }

    protected void loadPager() {
        // The adapter is tied to this activity's fragment manager and lifecycle, so its pages
        // follow the screen's state.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), getLifecycle());
        this.viewPager = (ViewPager2) findViewById(R.id.pager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager.setAdapter(pagerAdapter);
        // Labels each tab from tabsTitles by position and keeps tab taps and page swipes in sync.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabsTitles[position])).attach();

        // The indicator height is given in pixels.
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setSelectedTabIndicatorColor(Helper.getColor(this.activity, R.color.blue));
        tabLayout.setBackgroundColor(Helper.getColor(this.activity, R.color.theme_color));

        this.viewPager.setCurrentItem(0);
        this.viewPager.getCurrentItem();

        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Stores the position and its label for sendPageTitleToAnalytics; for example,
                // selecting position 2 sets title to "Settings".
                realPosition = position;
                title = (String) tabsTitles[realPosition];

                sendPageTitleToAnalytics();
            }
        });

        sendPageTitleToAnalytics();
    }

    private void sendPageTitleToAnalytics() {
        // Skips both the toolbar update and the event when the adapter holds no fragment for that
        // position.
        if (pagerAdapter.fragmentsList.get(realPosition) != null) {
            toolbar_title.setText(title);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            // The fragment's class name identifies the screen in the analytics event.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pagerAdapter.fragmentsList.get(realPosition).getClass().toString());
            App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs the registration in onCreate, so a recreated or finished screen leaves no receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from page 0 leaves the screen; from any other page it moves one tab left, for
        // example from Settings (2) to Workouts (1).
        if ((this.viewPager.getCurrentItem() == 0)) {
            super.onBackPressed();
        } else {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        }
    }

    private void processPayload(RemoteMessage payload) {
    }

    /**
     * Our handler for received Intents.
     */
    BroadcastReceiver payloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a parcelable "payload" extra holding a RemoteMessage; the cast relies on the
            // sender putting one there.
            processPayload((RemoteMessage) intent.getExtras().getParcelable("payload"));
        }
    };

}
