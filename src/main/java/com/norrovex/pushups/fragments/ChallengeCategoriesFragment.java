/*
 * Lists challenge categories: when the view is built it reads every category row in ascending id
 * order and hands them to an adapter that receives this fragment. The title is set in onCreate,
 * and onResume refreshes a stored midnight-truncated date. daoSession, rootView and
 * addHeaderButton come from the superclass, so they are read only after super.onCreateView.
 */
package com.norrovex.pushups.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.ChallengesCategoryListAdapter;
import com.norrovex.pushups.dao.ChallengeCategory;
import com.norrovex.pushups.dao.ChallengeCategoryDao;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;
import java.util.List;

public class ChallengeCategoriesFragment extends ParentFragment {
    private List<ChallengeCategory> challengeCategoriesList;

    protected View.OnClickListener clickListener;

    private ChallengeCategoryDao challengeCategoryDao;
    private WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    protected ListView challengecategorieslistview;
    private ChallengesCategoryListAdapter challengesCategoryListAdapter;
    private Date todaysDate;
    private Fragment thisfragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the app's capitalised exercise-type label followed by " Challenges".
        this.title = App.appExerciseTypeCaps + " Challenges";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(R.layout.fragment_challengecategories, inflater, container, savedInstanceState);
        // Keeps a reference to this fragment for later use by members of this class.
        this.thisfragment = this;
        // The header's add button is hidden by default elsewhere and is made visible on this
        // screen.
        this.addHeaderButton.setVisibility(View.VISIBLE);

        this.challengecategorieslistview = (ListView) rootView.findViewById(R.id.listview);
        this.challengeCategoryDao = daoSession.getChallengeCategoryDao();
        this.workoutDao = daoSession.getWorkoutDao();
        this.workoutExerciseDao = daoSession.getWorkoutExerciseDao();

        /* Lay challengecategorieslist onto this screen */
        this.challengeCategoriesList = this.challengeCategoryDao.queryBuilder().orderAsc(ChallengeCategoryDao.Properties.Id).list();

        // The adapter gets this fragment, not just a Context, along with the list it displays.
        this.challengesCategoryListAdapter = new ChallengesCategoryListAdapter(this, this.challengeCategoriesList);
        this.challengecategorieslistview.setAdapter(this.challengesCategoryListAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        /* today's date with zero time */
        this.todaysDate = Helper.getDateWithZeroTime(new Date());
    }


    @Override
    public void onPause(){
        // Only calls through to the superclass.
        super.onPause();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

}
