package com.norrovex.pushups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the app in its host, Robolectric, from the manifest's launcher intent
 * as a new user's first launch, and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void firstLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        Host.registerClips();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity first = Host.start(launch);
        Host.idleFor(1000);
        Dialog gender = ShadowDialog.getLatestDialog();
        Host.await(() -> App.getDaoSession().getChallengeDao().count() == 8);
        Host.screenshot(gender.getWindow().getDecorView(), "1-gender-dialog");
        gender.findViewById(R.id.male).performClick();
        gender.findViewById(R.id.save).performClick();
        Host.idle();

        Activity home = Host.startNext();
        ViewPager2 pager = home.findViewById(R.id.pager);
        String[] names = {"2-home-challenges", "3-home-workouts", "4-home-settings", "5-home-other-apps"};
        for (int tab = 0; tab < names.length; tab++) {
            pager.setCurrentItem(tab, false);
            Host.idle();
            Host.screenshot(home.getWindow().getDecorView(), names[tab]);
        }
    }
}
