/*
 * Lists challenges and keeps each one's stored count of completed days in step with its workout
 * rows. Each time the fragment resumes, it rereads the challenges, recounts completed workouts per
 * challenge, saves the counts, rereads the list and refreshes the adapter. A local broadcast named
 * "challenges-loading-completed" triggers the same refresh. The receiver is registered when the
 * view is built and unregistered in onDestroy.
 */
package com.norrovex.pushups.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.AppSpecificConstants;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.ChallengesListAdapter;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengesFragment extends ParentFragment {
    /**
     * The adapter keeps this same List instance, so reloads clear and refill it in place rather
     * than replacing it.
     */
    private List<Challenge> challengeList;

    protected LinearLayout footer_loading;
    protected View.OnClickListener clickListener;
    private ChallengeDao challengeDao;
    private WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    protected ListView listview1;
    private ChallengesListAdapter challengesListAdapter;
    private Date todaysDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver calls the whole onResume, so the superclass resume logic also reruns on
        // each broadcast before the list reloads.
        this.mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onResume();
            }
        };
        this.title = App.appExerciseTypeCaps + " Challenges";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(R.layout.fragment_challenges, inflater, container, savedInstanceState);
        this.addHeaderButton.setVisibility(View.VISIBLE);

        this.listview1 = (ListView) rootView.findViewById(R.id.listview1);
        // Inflated with no parent, so its layout params are not resolved against a container here.
        this.footer_loading = (LinearLayout) inflater.inflate(R.layout.footer_loading, null);

        this.challengeDao = daoSession.getChallengeDao();
        this.workoutDao = daoSession.getWorkoutDao();
        this.workoutExerciseDao = daoSession.getWorkoutExerciseDao();

        /* Lay challengelist onto this screen */
        this.challengeList = this.challengeDao.queryBuilder().orderAsc(ChallengeDao.Properties.Id).list();

        this.challengesListAdapter = new ChallengesListAdapter(this, this.challengeList);
        this.listview1.setAdapter(this.challengesListAdapter);

        // mMessageReceiver is always set in onCreate, which runs before this, so the receiver is
        // registered on every view build.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                    new IntentFilter("challenges-loading-completed"));
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        /* today's date with zero time */
        this.todaysDate = Helper.getDateWithZeroTime(new Date());
        // Reloads on every resume, including the first, so the list is filled right after
        // onCreateView and again after each return to the screen.
        loadOrReloadListView();
    }

    /**
     * Refreshes the list in place for the adapter.
     */
    private void loadOrReloadListView() {
        this.challengeList.clear();
        this.challengeList.addAll(challengeDao.queryBuilder().orderAsc(ChallengeDao.Properties.Id).list());

        // Calculate and reset days completed
        for (Challenge eachchallenge :challengeList){

            int daysCompleted = 0;
            // Counts completed workouts for this challenge. For example, three workouts with
            // challengeid 5, two of them completed, give dayscompleted 2.
            List<Workout> workouts = workoutDao.queryBuilder().where(WorkoutDao.Properties.Challengeid.eq(eachchallenge.getId())).list();
            for(Workout workout : workouts){
                if (workout.getCompleted()){
                    daysCompleted++;
                }
            }
            eachchallenge.setDayscompleted(daysCompleted);
            // update() writes the recount to the database, so the second query below reads the
            // saved values.
            eachchallenge.update();
        }

        this.challengeList.clear();
        // Reloads from the database so the adapter shows the rows as persisted by the loop above.
        this.challengeList.addAll(challengeDao.queryBuilder().orderAsc(ChallengeDao.Properties.Id).list());
        this.challengesListAdapter.notifyDataSetChanged();
        // The footer is hidden only once the row count equals the number of built-in challenges.
        // With fewer rows it is not hidden here.
        if(challengeList.size() == AppSpecificConstants.builtin_challenges_length.length){
            this.footer_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the header button's click handler while the fragment is paused.
        addHeaderButton.setOnClickListener(null);
    }

    @Override
    public void onDestroy(){
        if (mMessageReceiver != null) {
            // Pairs with the registration in onCreateView and runs before super.onDestroy while
            // getActivity() is still used for the manager lookup.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

}
