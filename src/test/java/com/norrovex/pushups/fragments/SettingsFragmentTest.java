/*
 * Checks the home screen's settings, workouts, challenges and other-apps tabs after a male first
 * run: what each control stores in the Setting row and how other screens act on it. tab taps a
 * TabLayout tab and fetches the page fragment by its f plus index tag, and assertBanner inspects a
 * screen's AdView. Some tests change App.setting and write it through the SettingDao before
 * rebuilding HomeActivity; others refresh it from the dao to read what a screen saved. The player
 * check runs from the workouts list through the exercise list into PerformWorkoutActivity.
 */
package com.norrovex.pushups.fragments;

import static com.norrovex.pushups.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.ChallengeActivity;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.PerformWorkoutActivity;
import com.norrovex.pushups.activities.PrivacyPolicyActivity;
import com.norrovex.pushups.dao.SettingDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Replaced when a test rebuilds HomeActivity, since tab always looks pages up on this field.
     */
    private HomeActivity home;
    private SettingDao dao;

    @Before
    public void firstRun() {
        home = Host.firstRun("male");
        // Used to reload App.setting from the database and to store changes before a rebuild.
        dao = App.getDaoSession().getSettingDao();
    }

    @Test
    public void settingsAreSavedAndThePlayerFollowsThem() {
        View settings = tab(2);
        // After a male first run the male button starts selected; choosing female deselects it.
        assertTrue(settings.findViewById(R.id.male).isSelected());
        settings.findViewById(R.id.female).performClick();
        assertFalse(settings.findViewById(R.id.male).isSelected());
        // One click on each: the voice and beep labels then read OFF and ON, and the refreshed row
        // shows announcements and voice off and beep on.
        for (int id : new int[]{R.id.announcements_btn, R.id.voice_btn, R.id.beep_btn}) {
            settings.findViewById(id).performClick();
        }
        assertEquals("OFF", text(settings, R.id.voice_btn));
        assertEquals("ON", text(settings, R.id.beep_btn));
        // Reloads the shared setting from the database so the checks see what the settings screen
        // stored.
        dao.refresh(App.setting);
        assertEquals("female", App.setting.getGender());
        assertFalse(App.setting.getAnnoucements_enabled());
        assertFalse(App.setting.getVoice_enabled());
        assertTrue(App.setting.getBeep_enabled());

        ((ListView) tab(1).findViewById(R.id.listview)).getChildAt(0).performClick();
        // Tapping the first workout row starts its exercise list, which asks for a banner while
        // the app is locked.
        Activity exercises = Host.startNext();
        assertBanner(exercises, true);
        exercises.findViewById(R.id.start1).performClick();
        // The start button asks for confirmation before the player starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.idle();
        PerformWorkoutActivity player = Host.startNext();
        assertBanner(player, true);
        // With voice off the player's sound toggle starts unchecked.
        assertFalse(((CheckBox) player.findViewById(R.id.sound_btn)).isChecked());
        VideoView video = player.findViewById(R.id.videoview);
        String clip = shadowOf(video).getVideoURIString();
        // The clip URI ends in a raw resource id whose entry name must end with _f after the
        // switch to female; the URI is the failure message so a wrong clip is named.
        assertTrue(clip, home.getResources().getResourceEntryName(Integer.parseInt(clip.substring(clip.lastIndexOf('/') + 1))).endsWith("_f"));
        player.findViewById(R.id.start).performClick();
        // The shadow VideoView does not finish by itself, so after idling for one clip length its
        // completion listener is called directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
        Host.idleFor(Host.CLIP_MILLIS);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // One finished clip makes the stats start with 1/, one beep tone has played because beep
        // is on, and nothing was spoken because voice is off.
        assertEquals("1/", text(player.getWindow().getDecorView(), R.id.current_stats).substring(0, 2));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
    }

    @Test
    public void unlockButtonGetsBillingsUnpaidAnswerAndUnlocksNothing() {
        View settings = tab(2);
        // A locked app asks for the home banner.
        assertBanner(home, true);
        // With billing answering that nothing is paid, the unlock button shows the
        // connection-error dialog.
        settings.findViewById(R.id.unlockAppBtn).performClick();
        Host.idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(home.getString(R.string.billing_connection_error_title), text(error.getWindow().getDecorView(), R.id.title));
        error.findViewById(R.id.ok).performClick();
        assertFalse(error.isShowing());
        dao.refresh(App.setting);
        // Nothing changed: still locked, no activity started and the unlock button still visible.
        assertFalse(App.setting.getUnlocked());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.unlockAppBtn).getVisibility());
    }

    @Test
    public void paidStateUnlocksWorkoutsAndChallengesAndHidesTheBanners() {
        // Written to the database first so the rebuilt HomeActivity reads the paid state.
        App.setting.setUnlocked(true);
        dao.update(App.setting);
        home = Host.start(new Intent(home, HomeActivity.class));
        // The paid home screen asks for no banner and hides it, and the unlock button is gone.
        assertBanner(home, false);
        assertEquals(View.GONE, tab(2).findViewById(R.id.unlockAppBtn).getVisibility());
        ListView workouts = tab(1).findViewById(R.id.listview);
        ListView challenges = tab(0).findViewById(R.id.listview1);
        for (ListView list : new ListView[]{workouts, challenges}) {
            // More than one row makes the lock check cover more than the first row of each list.
            assertTrue(list.getChildCount() > 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.lock).getVisibility());
            }
        }
        // The second challenge opens ChallengeActivity, which also shows no banner when paid.
        challenges.getChildAt(1).performClick();
        ChallengeActivity challenge = Host.startNext();
        assertBanner(challenge, false);
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        // The privacy link starts PrivacyPolicyActivity, whose WebView loads the fixed policy
        // page.
        tab(2).findViewById(R.id.gotoprivacypolicy).performClick();
        PrivacyPolicyActivity policy = Host.startNext();
        assertEquals("https://workouts.example//privacy-policy.php", shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void otherAppsLoadsTheCompanyPageAndShowsTheRateBannerOnceEarned() {
        View apps = tab(3);
        // Tab 3 loads the company site into its WebView and hides the rate banner right after the
        // first run.
        WebView web = apps.findViewById(R.id.websiteWebview);
        assertEquals("https://fitness-site.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, apps.findViewById(R.id.rateapp).getVisibility());
        // A link on the same site is taken from the WebView: shouldOverrideUrlLoading returns true
        // and an activity is started with the link as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://fitness-site.example/app"));
        assertEquals("https://fitness-site.example/app", shadowOf(home).getNextStartedActivity().getDataString());

        // Three launches and two started workouts earn the rate banner; these are set on
        // App.setting only, with no dao update, before HomeActivity is rebuilt.
        App.setting.setNumlaunch(3);
        App.setting.setStartedworkouts(2);
        home = Host.start(new Intent(home, HomeActivity.class));
        assertEquals(View.VISIBLE, tab(3).findViewById(R.id.rateapp).getVisibility());
    }

    @Test
    public void storedFacebookLoginIsShownAndTheSdksLogoutClearsIt() {
        String url = "drawable://" + R.drawable.appicon;
        // Both the SDK's current token and the stored row say logged in, so the page shows the
        // stored name and picture.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "42", null, null, null, null, null, null, null));
        App.setting.setAccesstoken("token");
        App.setting.setIsloggedin(true);
        App.setting.setUsername("Ann Lee");
        App.setting.setProfilepicurl(url);
        dao.update(App.setting);
        View settings = tab(2);
        ImageView picture = settings.findViewById(R.id.profilepic);
        assertEquals("Ann Lee", text(settings, R.id.profilename));
        // The picture loads asynchronously, so the test waits for it; the bitmap shown must be the
        // one the loader cached for that URI.
        Host.await(() -> picture.getDrawable() != null);
        assertEquals(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0),
                ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // With a current token the SDK login button reads Log out.
        assertEquals("Log out", text(settings, R.id.login_button));

        // The privacy policy covers the home screen, which stops, then comes back to it.
        settings.findViewById(R.id.gotoprivacypolicy).performClick();
        Host.startNext();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Clearing the token only after this full pause-to-resume cycle checks that the page still
        // follows the SDK once home has been stopped and restarted.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        // Setting the current token to null is what the SDK's logout does; the page then empties
        // the name, shows noprofilepic and clears the stored token, login flag and picture URL.
        AccessToken.setCurrentAccessToken(null);
        Host.idle();
        assertEquals("", text(settings, R.id.profilename));
        assertEquals(R.drawable.noprofilepic, shadowOf(picture.getDrawable()).getCreatedFromResId());
        dao.refresh(App.setting);
        assertNull(App.setting.getAccesstoken());
        assertFalse(App.setting.getIsloggedin());
        assertNull(App.setting.getProfilepicurl());
    }

    /** Selects a home tab as a tap does and returns that page's view. */
    private View tab(int index) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
        Host.idle();
        // Pages are looked up by the tag f plus the tab index, after idling lets the tap create
        // that page.
        return home.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    /** A banner that asked the ads stand-in (it has a listener only then) shows nothing. */
    private static void assertBanner(Activity activity, boolean asked) {
        AdView banner = activity.findViewById(R.id.bannerAdview);
        try {
            // Read by reflection; if the field is not found the test fails with the reflection
            // error.
            Field listener = AdView.class.getDeclaredField("adListener");
            listener.setAccessible(true);
            assertEquals(asked, listener.get(banner) != null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Either way the banner holds no child views, and it is visible only when it asked.
        assertEquals(0, banner.getChildCount());
        assertEquals(asked ? View.VISIBLE : View.GONE, banner.getVisibility());
    }
}
