/*
 * Shows one exercise, passed as Gson JSON in the "exercise" extra, with its name in the toolbar
 * and its video playing in a loop. onCreate decodes the exercise, and onResume wires the back
 * button and toolbar navigation and starts the video chosen by the gender setting. Both of those
 * back actions go through finishActivity, which returns the exercise, re-encoded as JSON, in the
 * result intent under the same key.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.helpers.Helper;
import com.google.gson.Gson;

public class ViewExerciseActivity extends ParentActivity{

    private String title;
    private Toolbar toolbar;
    private Intent intent;
    private Exercise currentExercise;
    private View.OnClickListener clickListener;
    private TextView description;
    private VideoView videoView;
    private ImageButton backbutton,menubutton;
    private TextView toolbar_title;
    private Exercise exercise;
    private Activity activity;
    private DaoSession daoSession;
    private Runnable imageAnimationRunnable;
    private Handler mHandler;
    private int currentimage = 2;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        activity = this;
        daoSession = App.getDaoSession();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);


        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);


        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);



        videoView = (VideoView) findViewById(R.id.videoview);
        description = (TextView)findViewById(R.id.description);
        toolbar_title.setText(title);




        //get the passed intent
        Intent intent = getIntent();
        Gson gson = new Gson();

        // Gson returns null for a missing extra, which would leave currentExercise null and make
        // getName throw, so the caller must pass the exercise.
        currentExercise =  gson.fromJson(intent.getStringExtra("exercise"),Exercise.class);
        //toolbar title
        title = currentExercise.getName();

        //set title
        toolbar_title.setText(title);










    }



    /**
     * Listeners are set on every resume; onPause clears the toolbar navigation listener.
     */
    @Override
    public void onResume(){
        super.onResume();

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity(0);
            }
        });

        onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };





        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishActivity(0);
            }
        };
        backbutton.setOnClickListener(clickListener);



        // A gender setting of "female" picks the female video and any other value the male one;
        // the raw resource id becomes an android.resource URI.
        int resource =  Helper.getRawResourceIdFromResourceIdString(activity,App.setting.getGender().equals("female")?currentExercise.getVideo_f():currentExercise.getVideo_m());

        Uri uri = Uri.parse("android.resource://"+ activity.getPackageName() +"/"+resource);
        videoView.setVideoURI(uri);
        // With no media controller the user gets no playback controls; the prepared listener turns
        // on looping once the player is ready.
        videoView.setMediaController(null);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Loop the video once it is ready
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.start();



    }

    /**
     * Uses the Activity.finishActivity signature but treats the argument as a result code; callers
     * here pass 0, which equals RESULT_CANCELED, so the caller receives the exercise JSON with a
     * cancelled result code.
     */
    @Override
    public void finishActivity(int exitStatus)
    {

        intent  = new Intent();


        Gson gson = new Gson();

        intent.putExtra("exercise",gson.toJson(currentExercise));

        setResult(exitStatus,intent);
        intent = null;

        finish();//finishing activity
    }

    /**
     * Defers to the parent class, so the system back key does not go through finishActivity and
     * sets no exercise result here.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();

    }

    /**
     * Clears the toolbar navigation listener set in onResume, so it does not act while the
     * activity is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        toolbar.setNavigationOnClickListener(null);
    }


}
