/*
 * Shows the challenges of one category in a list under a toolbar titled with the category name.
 * onCreate reads the category id from the launching intent, loads that category and its challenges
 * through the shared DAO session, and hands the list to the adapter, which keeps that same list
 * instance. Billing setup from the parent class is also started here. The back button listener is
 * attached in onResume and removed in onPause, so it only reacts while the screen is in front.
 */
package com.norrovex.pushups.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.ChallengesListAdapter2;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeCategory;
import com.norrovex.pushups.dao.ChallengeCategoryDao;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengesListActivity extends ParentActivity {

	protected ListView listview1;
	private TextView toolbar_title;
	private Toolbar toolbar;

	private DaoSession daoSession;
	/**
	 * Backing list given to the adapter; it is refilled in place rather than replaced, so the
	 * adapter keeps seeing its contents.
	 */
	private List<Challenge> challengesList;

	private ChallengeCategoryDao challengeCategoryDao;
	private ChallengeDao challengeDao;
	private WorkoutDao workoutDao;
	private WorkoutExerciseDao workoutExerciseDao;
	private ChallengeCategory challengeCategory;

	private ChallengesListAdapter2 challengesListAdapter;

	private ImageButton backbutton;

	private Date todaysDate;

	protected View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.activity = this;

        setContentView(R.layout.activity_challengeslist);

		this.daoSession = App.getDaoSession();

		/**
         * Setting up the toolbar
         */
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		toolbar.setContentInsetsAbsolute(0, 0);

		this.toolbar_title = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
		this.backbutton = (ImageButton) this.toolbar.findViewById(R.id.back_button);
		this.backbutton.setVisibility(View.VISIBLE);

		listview1 = (ListView) findViewById(R.id.listview1);

		this.challengeCategoryDao = this.daoSession.getChallengeCategoryDao();
		this.challengeDao = this.daoSession.getChallengeDao();
		this.workoutDao = this.daoSession.getWorkoutDao();
		this.workoutExerciseDao = this.daoSession.getWorkoutExerciseDao();

		Intent intent = getIntent();
		// A missing extra falls back to category id 1; the cast of 1.0 gives the long value 1.
		long challengecategoryid = intent.getLongExtra("challengecategoryid", (long) 1.0);

		this.challengeCategory = this.challengeCategoryDao.load(challengecategoryid);
		// The title is the category name followed by " PLANS".
		this.toolbar_title.setText(this.challengeCategory.getName() + " PLANS");

		this.challengesList = new ArrayList<Challenge>();
		// Keeps only challenges whose category id matches, in ascending id order; for example, ids
		// 4, 9 and 7 are shown as 4, 7, 9.
		this.challengesList.addAll(this.challengeDao.queryBuilder().where(ChallengeDao.Properties.Challengecategoryid.eq(challengecategoryid)).orderAsc(ChallengeDao.Properties.Id).list());

		this.challengesListAdapter = new ChallengesListAdapter2(this, this.challengesList);
		listview1.setAdapter(this.challengesListAdapter);

		setupBilling();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Recomputed on each resume, so a screen left open across a day boundary picks up the new
		// day.
		this.todaysDate = Helper.getDateWithZeroTime(new Date());

		this.backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detached while paused so a tap cannot navigate from a screen that is not in front;
		// onResume attaches a fresh listener.
		this.backbutton.setOnClickListener(null);
	}

	private void loadOrReloadListView() {

		// Clears and refills the list instance the adapter holds, using the category loaded in
		// onCreate, then notifies the adapter; assigning a new list to the field instead would
		// leave the adapter showing the old rows.
		this.challengesList.clear();
		this.challengesList.addAll(this.challengeDao.queryBuilder().where(ChallengeDao.Properties.Challengecategoryid.eq(this.challengeCategory.getId())).orderAsc(ChallengeDao.Properties.Id).list());
		this.challengesListAdapter.notifyDataSetChanged();
	}

}
