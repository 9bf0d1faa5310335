/*
 * Hosts ExercisesFragment in the main container, under a toolbar with a back button and above a
 * banner ad. onCreate calls setupBilling, loads the ad, and puts the fragment in place with a
 * back-stack entry. onResume wires the back button to onBackPressed, which pops a back stack when
 * one has entries and otherwise finishes the activity.
 */
package com.norrovex.pushups.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.fragments.ExercisesFragment;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SelectExerciseActivity extends ParentActivity {

    private ImageButton backbutton;
    private Toolbar toolbar;
    protected View.OnClickListener clickListener;
    protected DaoSession daoSession;
    protected long workoutid;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selectexercise);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);

        // The back button is looked up inside the toolbar's layout, not in the whole content view.
        backbutton = (ImageButton) toolbar.findViewById(R.id.back_button);

        fragmentManager = getSupportFragmentManager();
        setupBilling();
        App.loadBannerAd((AdView) findViewById(R.id.bannerAdview), AdSize.BANNER);
        ExercisesFragment  exercisesfragment = new ExercisesFragment();
        // replace() with no transition adds the fragment and also records a back-stack entry named
        // "ExercisesFragment".
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).replace(R.id.main_container, exercisesfragment).addToBackStack("ExercisesFragment").commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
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

    }


    /**
     * Checks getFragmentManager(), not the support manager used in onCreate. When that manager has
     * entries, one is popped; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
