/*
 * Settings screen that shows the user's Facebook profile, a gender choice and on/off toggles for
 * announcements, voice and beep, storing every change in the shared App.setting row through
 * SettingDao. A login through the SDK button returns through onActivityResult to the
 * CallbackManager, which invokes the login callback; that callback fetches profile fields with a
 * Graph request, saves them and redraws the profile header. An access-token tracker started in
 * onCreate redraws the header when a token exists and clears the stored login fields when it
 * disappears. onCreateView loads row 1 and binds views, onResume syncs the toggles and attaches
 * click listeners, and onPause detaches most of them again.
 */
package com.norrovex.pushups.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.PrivacyPolicyActivity;
import com.norrovex.pushups.customviews.CircularImageView;
import com.norrovex.pushups.customviews.MinutesSecondsPickerDialog;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.norrovex.pushups.helpers.MyImageLoader;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends ParentFragment {
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Captured in onCreate; used as the context for error dialogs and the placeholder drawable.
     */
    private Activity activity;
    private String accessTokenString;
    private CircularImageView profilepic;
    private TextView profilename;
    private ProfileTracker profileTracker;
    private Button male_btn;
    private Button female_btn;
    private AlertDialog.Builder dialogBuilder;
    private LinearLayout gotoprivacypolicy;
    private MinutesSecondsPickerDialog numberpickerdialog;
    private Button unlockAppBtn;
    private Button voice_btn;
    private Button beep_btn;
    private Button announcements_btn;
    private boolean fragmentIsActive = true;

    // Facebook login callback: on success, fetches the user's profile and stores it in the settings
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            Profile.getCurrentProfile();
            // Asks for the logged-in user's own data using the token just granted; onCompleted
            // runs once the response arrives.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A JSONException stops the remaining fields and skips the database
                            // update, though setters already called have changed App.setting in
                            // memory.
                            try {
                                App.setting.setAccesstoken(loginResult.getAccessToken().getToken());
                                App.setting.setUserid(loginResult.getAccessToken().getUserId());
                                App.setting.setIsloggedin(true);

                                // Each profile field overwrites the stored value only when present
                                // in the response; an absent key keeps whatever was saved before.
                                if(object.has("email")){
                                    App.setting.setEmail(object.getString("email"));
                                }
                                if(object.has("name")){
                                    App.setting.setUsername(object.getString("name"));
                                }
                                if(object.has("gender")){
                                    App.setting.setGender((object.getString("gender")));
                                }
                                if(object.has("picture")){
                                    // A silhouette placeholder is not stored, so the previous URL
                                    // (or none, which shows the local placeholder) stays.
                                    if(!(Boolean) object.getJSONObject("picture").getJSONObject("data").get("is_silhouette")){
                                        String profilepicurl = (String) object.getJSONObject("picture").getJSONObject("data").get("url");
                                        App.setting.setProfilepicurl(profilepicurl);
                                    }
                                }
                                if(object.has("birthday")){
                                    App.setting.setDob((object.getString("birthday")));
                                }
                                // The whole row is written back, then the header reflects the new
                                // name and picture.
                                App.getDaoSession().getSettingDao().update(App.setting);
                                refreshProfileInfo();
                            }
                            catch( JSONException e ){
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender,birthday,picture.height(961)");
            request.setParameters(parameters);
            // Runs in the background; nothing is saved until onCompleted fires.
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException e) {
            // With no connection the user gets a specific offline message; any other failure falls
            // through to the generic dialog below, and both close on the positive button.
            if(!Helper.isOnline(App.context) ) {
                final Dialog dialog = Dialogs.alertDialog(activity,
                        "Internet Connection Unavailable",
                                "Please connect to the internet then try again."
                );
                dialog.setCancelable(true);
                Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            final Dialog dialog = Dialogs.alertDialog(activity,
                    "An Error Occurred",
                    "Please check your internet connection and try again."
            );
            dialog.setCancelable(true);
            Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    };

    /**
     * Requires profilename and profilepic, which are bound in onCreateView. A null or empty
     * username blanks the name; a null picture URL shows the bundled placeholder, while any
     * non-null URL goes to the image loader.
     */
    private void refreshProfileInfo() {
        if (App.setting.getUsername() != null && !App.setting.getUsername().isEmpty()) {
            profilename.setText(App.setting.getUsername());
        } else {
            profilename.setText("");
        }
        if (App.setting.getProfilepicurl() != null) {
            MyImageLoader.imageLoader.displayImage(
                    App.setting.getProfilepicurl(),
                    profilepic
            );
        } else {
            profilepic.setImageDrawable(
                    Helper.getDrawable(
                            activity,
                            R.drawable.noprofilepic
                    )
            );
        }
    }

    /**
     * Clears only the login-related fields; gender and date of birth stay stored. Persisting
     * before refreshing makes the header show the placeholder and empty name.
     */
    private void logUserOut() {
        App.setting.setAccesstoken(null);
        App.setting.setUserid(null);
        App.setting.setIsloggedin(false);
        App.setting.setEmail(null);
        App.setting.setUsername(null);
        App.setting.setProfilepicurl(null);
        App.getDaoSession().getSettingDao().update(App.setting);
        refreshProfileInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // The SDK is initialised before the callback manager and trackers below are created.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());

        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // A non-null token only redraws the header from stored data; a null token, as
                // after logging out through the button, clears the stored login fields.
                if(currentAccessToken != null) {
                    refreshProfileInfo();
                } else {
                    logUserOut();
                }
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile
            ) {
            }
        };

        // Tracking starts here and stops in onDestroy.
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        title = "Settings";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(
                R.layout.fragment_settings,
                inflater,
                container,
                savedInstanceState
        );

        searchView.setVisibility(View.GONE);
        settingDao = daoSession.getSettingDao();
        // Replaces the global App.setting with the row keyed 1, which must exist and have a
        // non-null gender because equals is called on it next.
        App.setting = settingDao.load(1L);

        male_btn = (Button) rootView.findViewById(R.id.male);
        female_btn = (Button) rootView.findViewById(R.id.female);


        // Only the values "male" and "female" select a button; any other stored gender leaves both
        // unselected.
        male_btn.setSelected(App.setting.getGender().equals("male"));
        female_btn.setSelected(App.setting.getGender().equals("female"));

        profilename = (TextView) rootView.findViewById(R.id.profilename);
        profilepic = (CircularImageView) rootView.findViewById(R.id.profilepic);

        refreshProfileInfo();
        dialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogview = inflater.inflate(R.layout.dialog_image_origin_options, null);
        dialogBuilder.setView(dialogview);

        gotoprivacypolicy = (LinearLayout) rootView.findViewById(R.id.gotoprivacypolicy);

        numberpickerdialog = new MinutesSecondsPickerDialog(getActivity(), "Seconds");
        numberpickerdialog.setSecondsOnly(0, 10);

        announcements_btn = (Button) rootView.findViewById(R.id.announcements_btn);
        voice_btn = (Button) rootView.findViewById(R.id.voice_btn);
        beep_btn = (Button) rootView.findViewById(R.id.beep_btn);

        loginButton = (LoginButton) rootView.findViewById(R.id.login_button);
        // Routes the login activity result to this fragment's onActivityResult rather than the
        // activity's.
        loginButton.setFragment(this);
        // The callback is registered even while a token is stored, so a login after a logout
        // through this view stores the new token and profile.
        loginButton.setReadPermissions("email", "public_profile ");
        loginButton.registerCallback(callbackManager, callback);

        return rootView;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the CallbackManager never delivers results, and the login
        // callback would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentIsActive = true;

        // A null flag is treated as off, matching the toggle logic in the click listeners.
        if(App.setting.getAnnoucements_enabled() != null && App.setting.getAnnoucements_enabled()){
            announcements_btn.setActivated(true);
            announcements_btn.setText("ON");
        }
        else{
            announcements_btn.setActivated(false);
            announcements_btn.setText("OFF");
        }
        if(App.setting.getVoice_enabled() != null && App.setting.getVoice_enabled()){
            voice_btn.setActivated(true);
            voice_btn.setText("ON");
        }
        else{
            voice_btn.setActivated(false);
            voice_btn.setText("OFF");
        }
        if(App.setting.getBeep_enabled() != null && App.setting.getBeep_enabled()){
            beep_btn.setActivated(true);
            beep_btn.setText("ON");
        }
        else{
            beep_btn.setActivated(false);
            beep_btn.setText("OFF");
        }

        // Looked up on each resume; the unlock button is hidden once the app has been unlocked.
        unlockAppBtn = (Button) rootView.findViewById(R.id.unlockAppBtn);
        if(App.setting.getUnlocked()) {
            unlockAppBtn.setVisibility(View.GONE);
        }
        else{
            unlockAppBtn.setVisibility(View.VISIBLE);
        }
        // The inherited clickListener field is reused for every button; each setOnClickListener
        // keeps its own reference, so reassigning the field later does not change earlier buttons.
        clickListener = view -> {
                // Selecting one gender deselects the other, and the choice is persisted
                // immediately.
                male_btn.setSelected(true);
                female_btn.setSelected(false);
                App.setting.setGender("male");
                settingDao.update(App.setting);

        };male_btn.setOnClickListener(clickListener);

        clickListener = view -> {
            male_btn.setSelected(false);
            female_btn.setSelected(true);
            App.setting.setGender("female");
            settingDao.update(App.setting);
        };
        female_btn.setOnClickListener(clickListener);

        clickListener = view -> {
            // Inverts the stored flag with null counted as off: null or false becomes true, true
            // becomes false, so a first tap on an unset flag shows ON.
            boolean value = !Boolean.TRUE.equals(App.setting.getAnnoucements_enabled());
            App.setting.setAnnoucements_enabled(value);
            announcements_btn.setActivated(value);
            announcements_btn.setText(value ? "ON" : "OFF");
            settingDao.update(App.setting);
        };
        announcements_btn.setOnClickListener(clickListener);

        clickListener = view -> {
            boolean value = !Boolean.TRUE.equals(App.setting.getVoice_enabled());
            App.setting.setVoice_enabled(value);
            voice_btn.setActivated(value);
            voice_btn.setText(value ? "ON" : "OFF");
            settingDao.update(App.setting);
        };
        voice_btn.setOnClickListener(clickListener);

        clickListener = view -> {
            boolean value = !Boolean.TRUE.equals(App.setting.getBeep_enabled());
            App.setting.setBeep_enabled(value);
            beep_btn.setActivated(value);
            beep_btn.setText(value ? "ON" : "OFF");
            settingDao.update(App.setting);
        };
        beep_btn.setOnClickListener(clickListener);

        clickListener = view -> startPrivacyPolicyActivity();
        gotoprivacypolicy.setOnClickListener(clickListener);
        // Assumes the host is HomeActivity; the cast fails with any other activity.
        clickListener = view -> ((HomeActivity)getActivity()).querySkus();
        unlockAppBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentIsActive = false;
        // Listeners are attached again in onResume, so a paused screen ignores taps until resumed.
        male_btn.setOnClickListener(null);
        female_btn.setOnClickListener(null);
        announcements_btn.setOnClickListener(null);
        voice_btn.setOnClickListener(null);
        beep_btn.setOnClickListener(null);
        unlockAppBtn.setOnClickListener(null);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    public void startPrivacyPolicyActivity(){
        // The intent is kept in the inherited field before launching the privacy policy screen.
        intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
        startActivity(intent);
    }
}
