/*
 * Lists the exercises stored in the greenDAO exercise table in a ListView through an
 * ExerciseGridAdapter, lets the user filter them by name from the toolbar SearchView, and opens
 * ViewExerciseActivity to create or edit one. The hosting activity's intent sets the mode: plain
 * browsing, or selection mode, where the "action" extra picks adding a note, choosing challenge
 * exercises or adding sets to a workout. onCreateView builds the views, reads the intent and loads
 * the data once. onResume reloads the list and binds every listener, and onPause unbinds them, so
 * the two must stay paired. In selection mode, results go back through setResult and finish on the
 * host activity.
 */
package com.norrovex.pushups.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.SelectExerciseActivity;
import com.norrovex.pushups.activities.ViewExerciseActivity;
import com.norrovex.pushups.adapters.ExerciseGridAdapter;
import com.norrovex.pushups.customviews.MinutesSecondsTextViewDialog;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.google.gson.Gson;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExercisesFragment extends ParentFragment
{
    //---- Global Variables
    protected List<Long> challengeexercisesids;

    /**
     * Captured in onCreate before super.onCreate; most dialogs, toasts and setResult and finish
     * calls below go through this host reference.
     */
    private Activity activity;
    /**
     * The exercise whose dialog is open; temporarlySaveWorkoutExercise attaches it to every set
     * row it builds and tints it in the adapter.
     */
    private Exercise     exercisetoadd;
    private Date         todaysdate;

    //---- Workout exercise dialog components.
    private TextView workoutexercisename, workoutexercisesets, workoutexerciserest;
    /**
     * Reps entry of the add-to-workout dialog; its value becomes each set's target, and it is
     * seeded with "10" whenever the dialog opens.
     */
    private EditText workoutexercisereps;
    private Button   savenewworkoutexercise;

    //---- Dialogs.
    private Dialog                     createworkoutexercisedialog;
    private MinutesSecondsTextViewDialog minutesSecondsTextViewDialog;

    //---- DAOS
    protected WorkoutDao workoutDao;
    protected ExerciseDao exerciseDao;

    private Workout workout;

    /**
     * Pending set rows for the workout, one entry per set rather than per exercise: picking one
     * exercise with 3 sets adds 3 entries. Nothing reaches the database until the done button runs
     * insertSelectedExerciseIntoDB.
     */
    private List<WorkoutExercise>  workoutExerciseList;

    //--- Queries
    protected List<Exercise> exerciselist;
    protected List<Exercise> savedexerciselist;

    protected ExerciseGridAdapter exerciselistadapter;
    protected boolean      exerciselistadapter_hasbeen_notified = false;
    /**
     * Holds only the latest search result; it is cleared and refilled on each query, so searching
     * never touches exerciselist.
     */
    protected List<Exercise> searchList;

    //--- Filters
    private String action;

    //--- Small section objects
    protected ListView         listview;
    protected LinearLayout     footer_loading;
    protected String           classname;
    /**
     * Read from the host intent in onCreateView; when true, action must be non-null, because
     * several branches call action.equals without checking it.
     */
    public    boolean          inSelectionMode = false;
    public    int              currentNumExercises  = 0;
    private   WorkoutExerciseDao workoutExerciseDao;

    //--- Fetching objects
    private   long   lastloadedcollectionid = 0;
    protected boolean isloading_collection = false, first_collectionload = true, reachtheendofcollection = false, issearching = false;

    //------- Broadcast and Interfaces --//
    protected DataSetObserver      dataSetObserver;
    protected AbsListView.OnScrollListener scrollListener;

    //---- Activity intents and activity ids.
    protected static int EDITEXERCISE_REQUEST = 1, CREATEEXERCISE_REQUEST;
    /**
     * Built from the "currentdate" extra in milliseconds; a missing extra gives -1, one
     * millisecond before the epoch.
     */
    private Date currentDate;
    protected long workoutid;

    /**
     * Task codes for getExercises: 0 loads every exercise, 1 only rows whose Favorite column is
     * true.
     */
    protected static final int GET_MY_EXERCISES     = 0;
    protected static final int GET_MY_FAVORITES     = 1;

    /**
     * The exercise sent for editing; onActivityResult uses it to find the list position to
     * overwrite and clears it afterwards.
     */
    protected Exercise exerciseBeingEdited;

    /**
     * Sets the receiver, classname, activity and title before calling the parent's onCreate, so
     * these fields are already set when super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The receiver is created before super.onCreate and, while the fragment is resumed, reruns
        // onPause and onResume, which reload the exercises and rebind every listener, the receiver
        // and the list observer once each. It is registered only in onResume, and only for the
        // addexercisetoworkout action.
        mMessageReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(isResumed())
                {
                    onPause();
                    onResume();
                }
            }
        };

        // getClass returns the runtime class, so a FavoritesFragment instance yields "class
        // ...FavoritesFragment" here. Comparing this string with
        // FavoritesFragment.class.toString() later selects the favorites query for that exact
        // class only.
        classname = getClass().toString();
        activity = getActivity();
        title = "Exercises";

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the list, footer, search plate and toolbar, applies the mode read from the host
     * intent, then creates the adapter and fills it once through getExercises.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        super.onCreateView(R.layout.fragment_exercises, inflater, viewgroup, savedInstanceState);

        listview = (ListView) rootView.findViewById(R.id.listview);

        footer_loading = (LinearLayout) inflater.inflate(R.layout.footer_loading, null);
        // The footer is added before setAdapter below, because older Android versions reject
        // addFooterView after an adapter is set.
        listview.addFooterView(footer_loading);

        //---- Search plate
        searchbutton.setVisibility(View.VISIBLE);
        searchplate             = searchView.findViewById(R.id.search_plate);
        searchAutoComplete      = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchManager           = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search Exercises...");
        searchplate.setBackgroundResource(R.drawable.search_textfield_plate);
        View closeButtonView = searchView.findViewById(R.id.search_close_btn);
        // LayoutParams take pixels, so the close button is 70 px wide at any screen density, with
        // 10 px of padding on every side.
        closeButtonView.setLayoutParams(new LinearLayout.LayoutParams(70, ViewGroup.LayoutParams.MATCH_PARENT) );
        closeButtonView.setPadding(10,10,10,10);

        title = "Exercises";
        toolbar_title.setText(title);

        //--- Handling select exercise activity.
        Intent intent           = activity.getIntent();
        // Both extras are read from the activity's intent rather than from fragment arguments;
        // without "inSelectionMode" the fragment stays in browse mode.
        inSelectionMode         = intent.getBooleanExtra("inSelectionMode", false);
        action                  = intent.getStringExtra("action");

        if(inSelectionMode)
        {
            title = "Select Exercises";
            currentNumExercises = intent.getIntExtra("currentNumExercises", 0);
            menu_btn.setVisibility(View.GONE);
            doneHeaderButton.setVisibility(View.VISIBLE);
            backbutton.setVisibility(View.VISIBLE);
            title = "Select Exercises";

            // selectExerciseToAddNoteTo finishes with a single exercise id, so done has nothing to
            // confirm; the other two actions collect several picks and need done to return them.
            if (action.equals("addnotetoexercise"))
            {
                doneHeaderButton.setVisibility(View.GONE);
            }
            else if (action.equals("selectchallengeexercises"))
            {
                doneHeaderButton.setVisibility(View.VISIBLE);
                challengeexercisesids = new ArrayList<>();
                toolbar_title.setText("Select Challenge Exercises");
            }
            else if(action.equals("addexercisetoworkout"))
            {
                doneHeaderButton.setVisibility(View.VISIBLE);

                // A missing "workoutid" gives -1, which goes straight to workoutDao.load below and
                // is later returned in the result intent.
                workoutid    = intent.getLongExtra("workoutid", -1);

                long millis  = intent.getLongExtra("currentdate", -1);
                currentDate  = new Date(millis);

                //--- dialog.
                createworkoutexercisedialog =  new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                // The dialog is built once per view creation and reused for every exercise picked;
                // addToSelectedExercises reseeds its fields before each show.
                createworkoutexercisedialog.setContentView(R.layout.dialog_createworkoutexercise);
                createworkoutexercisedialog.setCancelable(true);

                workoutexercisesets                 = (TextView) createworkoutexercisedialog.findViewById(R.id.sets);
                workoutexercisereps                 = (EditText) createworkoutexercisedialog.findViewById(R.id.reps);
                workoutexerciserest                 = (TextView) createworkoutexercisedialog.findViewById(R.id.rest);
                savenewworkoutexercise              = (Button) createworkoutexercisedialog.findViewById(R.id.save);
                workoutexercisename                 = (TextView) createworkoutexercisedialog.findViewById(R.id.title);
                minutesSecondsTextViewDialog        = new MinutesSecondsTextViewDialog(activity);

                //--- DAOS
                workoutDao              = daoSession.getWorkoutDao();
                // Loaded here because addToSelectedExercises counts this workout's saved rows for
                // the upgrade limit and insertSelectedExerciseIntoDB attaches the new rows to it.
                workout                 = workoutDao.load(workoutid);

                workoutExerciseDao      = daoSession.getWorkoutExerciseDao();
            }

            // Created for every selection action, including those that never fill it.
            workoutExerciseList     = new ArrayList<>();
            savedexerciselist       = new ArrayList<>();
        }

        //--- Data
        workoutDao          = daoSession.getWorkoutDao();
        // workoutDao is fetched again here for all modes; exerciseDao is the one the list and
        // search queries use.
        exerciseDao         = daoSession.getExerciseDao();

        exerciselist        = new ArrayList<>();
        searchList          = new ArrayList<>();

        //---- There is no point showing it, we aren't loading initially.
        if(exerciselist.size() == 0)
            footer_loading.setVisibility(View.GONE);

        //---- Adapter.
        exerciselistadapter = new ExerciseGridAdapter(this, exerciselist);
        exerciselistadapter.setExerciseDisplayType(2);

        if(inSelectionMode) {
            exerciselistadapter.setInSelectionMode(true);
            exerciselistadapter.setSelectionActionPurpose(action);
        }
        listview.setAdapter(exerciselistadapter);

        // Same class test as in onResume; both must agree, or the list would switch between all
        // exercises and favorites across a pause.
        if(classname.equals(FavoritesFragment.class.toString()))
            getExercises(GET_MY_FAVORITES);
        else
            getExercises(GET_MY_EXERCISES);

        return rootView;
    }

    /**
     * Runs a synchronous greenDAO query on the calling thread, ordered by ascending Id. It
     * replaces the contents of exerciselist in place rather than reassigning the field, keeping
     * the reference that was handed to the adapter and that onClose and onQueryTextChange restore.
     */
    private void getExercises(int task)
    {
        QueryBuilder<Exercise> query = exerciseDao.queryBuilder();
        if(task == GET_MY_FAVORITES)
            query.where(ExerciseDao.Properties.Favorite.eq(true));
        List<Exercise> list = query.orderAsc(ExerciseDao.Properties.Id).build().list();

        //---
        exerciselist.clear();
        // Inserting at exerciselist.size() right after clear() means index 0, so this is a plain
        // append of the query result.
        exerciselist.addAll(exerciselist.size(), list);

        //----
        exerciselistadapter.notifyDataSetChanged();
    }

    /**
     * Matches names containing the text anywhere, via SQL LIKE with % on both sides. When nothing
     * matches, the adapter shows an empty list.
     */
    private void searchExercises(String searchtext)
    {
        // The search text goes into the LIKE pattern unchanged, so a typed % or _ also acts as a
        // wildcard. With SQLite's default LIKE, ASCII letters match regardless of case, so "push"
        // finds "Push-ups".
        List<Exercise> list = exerciseDao.queryBuilder().where(ExerciseDao.Properties.Name.like("%"+searchtext+"%")).build().list();

        searchList.clear();
        searchList.addAll(list);
        exerciselistadapter.setData(searchList);

        // Search results are not paged, so the loading flag and footer are reset right away.
        isloading_collection = false;
        footer_loading.setVisibility(View.GONE);
    }

    /**
     * Rebinds everything onPause removed and reloads the list from the database, so changes made
     * elsewhere appear on return. The receiver's filter action is "billing-ready:" plus the
     * Class.toString of the host, e.g. "billing-ready:class
     * com.norrovex.pushups.activities.SelectExerciseActivity", so only a broadcast with that exact
     * action string reaches it.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // This is registered locally, because we do not want the broadcast to persist throughout
        // the entire app(some activities don't use it.
        if(inSelectionMode)
            if(action != null && action.equals("addexercisetoworkout"))
                if (mMessageReceiver != null)
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("billing-ready:"+getActivity().getClass()));

        //---- Adapter
        getExercises(classname.equals(FavoritesFragment.class.toString()) ? GET_MY_FAVORITES : GET_MY_EXERCISES);
        exerciselistadapter.notifyDataSetChanged();

        //--- DataObserver.
        dataSetObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                // Every adapter change, including the notify calls in this class, resets the flag
                // to false.
                exerciselistadapter_hasbeen_notified = false;
            }
        };
        // A new observer is created on each resume, so onPause must unregister the instance stored
        // in dataSetObserver before the next resume overwrites the field, or the old observers
        // would stay attached.
        exerciselistadapter.registerDataSetObserver(dataSetObserver);

        //---- On Item Selected Listeners
        clickListener = null;

        searchOncloseListener = new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                issearching = false;
                toolbar_title.setVisibility(View.VISIBLE);
                exerciselistadapter.setData(exerciselist);
                return false;
            }
        };
        searchView.setOnCloseListener(searchOncloseListener);
        // Only the field is cleared; the SearchView still holds the listener until onPause passes
        // null.
        searchOncloseListener = null;

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The title's visibility doubles as the search state: a hidden title means the
                // search view is open, so this click closes it.
                if(toolbar_title.getVisibility() == View.GONE)
                {
                    // Clearing the query also passes an empty string to onQueryTextChange, which
                    // restores the full list.
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    searchView.setVisibility(View.GONE);
                    toolbar_title.setVisibility(View.VISIBLE);
                }
                else
                {
                    toolbar_title.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    searchView.setIconified(false);
                    issearching = true;
                }
            }
        };
        searchbutton.setOnClickListener(clickListener);
        clickListener = null;

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Empty text skips the search and shows the full list again, as closing the
                // search view does.
                if(!Helper.isEmptyString(newText))
                    searchExercises(newText);
                else
                    exerciselistadapter.setData(exerciselist);

                // Returning false from both callbacks keeps the SearchView's default handling; for
                // submit, that includes launching the searchable activity configured in
                // onCreateView.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null means create: startViewExerciseActivity then uses CREATEEXERCISE_REQUEST
                // and sends no exercise JSON.
                startViewExerciseActivity(null);
            }
        };
        addHeaderButton.setOnClickListener(clickListener);

        //---- On Item Selected Listeners
        if (inSelectionMode)
        {
            if(action.equals("addexercisetoworkout"))
            {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks pending set rows, not picked exercises; each successful
                        // temporarlySaveWorkoutExercise call adds at least one row.
                        if(workoutExerciseList.size() > 0)
                            insertSelectedExerciseIntoDB();
                        else
                            Toast.makeText(activity, "Please select at least one exercise to add", Toast.LENGTH_LONG).show();                    }
                };
                doneHeaderButton.setOnClickListener(clickListener);

                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing without setResult leaves the default RESULT_CANCELED, so the
                        // caller gets no workout id.
                        activity.finish();
                    }
                };
                backbutton.setOnClickListener(clickListener);

                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        workoutexercisereps.requestFocus();
                        workoutexercisereps.selectAll();
                    }
                };
                workoutexercisereps.setOnClickListener(clickListener);
                workoutexercisereps.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        // IME_NULL covers the Enter key of a hardware keyboard; both it and Done
                        // save the dialog as if the save button were tapped. Returning false still
                        // lets the default editor action run.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                            savenewworkoutexercise.performClick();

                        return false;
                    }
                });


                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        minutesSecondsTextViewDialog.show();
                        minutesSecondsTextViewDialog.setTitle("Rest");

                        // Both fields are prefilled by splitting the current rest text, which is
                        // in m:ss form such as "0:30".
                        minutesSecondsTextViewDialog.minutes_et.setText(Helper.getMinutesFromString(workoutexerciserest.getText().toString()));
                        minutesSecondsTextViewDialog.seconds_et.setText(Helper.getSecondsFromString(workoutexerciserest.getText().toString()));

                        // Set anew on every open, replacing the previous save listener rather than
                        // adding a second one.
                        minutesSecondsTextViewDialog.save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String mins = minutesSecondsTextViewDialog.getMinutes()+"";
                                String secs = Helper.getDigitalValues(minutesSecondsTextViewDialog.getSeconds());

                                // Writes the rest back as the minutes, a colon and the seconds
                                // from Helper.getDigitalValues, the same shape that
                                // temporarlySaveWorkoutExercise hands to
                                // Helper.getNumSecondsFrommmss.
                                workoutexerciserest.setText(mins+":"+secs);
                                minutesSecondsTextViewDialog.dismiss();
                            }
                        });
                    }
                };
                workoutexerciserest.setOnClickListener(clickListener);

                clickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Helper.closeKeyBoard(activity);
                        workoutexercisereps.clearFocus();
                        temporarlySaveWorkoutExercise();
                    }
                };
                savenewworkoutexercise.setOnClickListener(clickListener);
            }
            else if (action.equals("selectchallengeexercises"))
            {
                // Returns only when at least one id was picked; the null check covers
                // challengeexercisesids, which only onCreateView creates, for this action.
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // You have to pick an exercise to continue.
                        if(challengeexercisesids != null && challengeexercisesids.size() > 0)
                            returnChallengeExercisesList();
                        else
                            Toast.makeText(activity, "Please select at least one exercise to add", Toast.LENGTH_LONG).show();
                    }
                };
                doneHeaderButton.setOnClickListener(clickListener);

                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();

                        // Unlike the workout back button, this sets RESULT_CANCELED explicitly
                        // with an empty intent, so the caller receives a non-null data intent
                        // without extras.
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                };
                backbutton.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Opens ViewExerciseActivity to create an exercise when given null, or to edit the one passed,
     * which travels as Gson JSON under "exercise". EDITEXERCISE_REQUEST is 1, and
     * CREATEEXERCISE_REQUEST has no value in its declaration, so it starts at the static default
     * 0; results therefore arrive with request codes 1 and 0.
     */
    public void startViewExerciseActivity(Exercise exercise)
    {
        exerciseBeingEdited =   exercise;

        int REQUEST =           EDITEXERCISE_REQUEST;
        boolean creatingnew =   false;

        //---- Opens the exercise screen.
        intent  = new Intent(activity, ViewExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        //---- If it is not us editing an exercise.
        if(exercise == null)
        {
            REQUEST =       CREATEEXERCISE_REQUEST;
            creatingnew =   true;
        }
        else
        {
            exerciseBeingEdited = exercise;
            intent.putExtra("exercise", new Gson().toJson(exercise));
        }

        intent.putExtra("isInCreatingNewExercise", creatingnew);
        // A fragment's startActivityForResult delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST);
    }

    /**
     * Applies a created or edited exercise, returned as JSON under "exercise", to exerciselist
     * without reading the database. Created exercises go to index 0 even though the list is
     * ordered by Id; the next getExercises call restores database order. An edit replaces the
     * entry at the adapter's position for exerciseBeingEdited, which must be a valid index into
     * exerciselist. Other result codes change nothing, and a cancelled edit leaves
     * exerciseBeingEdited set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == CREATEEXERCISE_REQUEST)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                Exercise exercise = new Gson().fromJson(data.getStringExtra("exercise"), Exercise.class);
                exerciselist.add(0, exercise);
                exerciselistadapter.notifyDataSetChanged();
            }
        }
        else if(requestCode == EDITEXERCISE_REQUEST)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(exerciseBeingEdited != null)
                {
                    Exercise exercise = new Gson().fromJson(data.getStringExtra("exercise"), Exercise.class);

                    int position = exerciselistadapter.getPositionOfExercise(exerciseBeingEdited);
                    exerciselist.set(position, exercise);
                    exerciselistadapter.notifyDataSetChanged();

                    exerciseBeingEdited = null;
                }
            }
        }
    }

    /**
     * Undoes onResume, using the same conditions for the receiver so that register and unregister
     * stay paired. Listeners are set to null so the views drop the ones built in the last resume.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if(inSelectionMode)
            if(action != null && action.equals("addexercisetoworkout"))
                if (mMessageReceiver != null)
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        searchView.setOnCloseListener(null);
        searchbutton.setOnClickListener(null);
        searchView.setOnQueryTextListener(null);
        addHeaderButton.setOnClickListener(null);

        // Must pass the same observer reference that onResume registered, before the next resume
        // overwrites the field.
        exerciselistadapter.unregisterDataSetObserver(dataSetObserver);

        if (inSelectionMode)
        {
            doneHeaderButton.setOnClickListener(null);
            backbutton.setOnClickListener(null);

            if (action.equals("addexercisetoworkout"))
            {
                workoutexerciserest.setOnClickListener(null);
                workoutexerciserest.setOnFocusChangeListener(null);
            }
        }
    }

    /**
     * Gate before building set rows: when the app is not unlocked and the workout already has at
     * least 2 saved rows or 2 pending rows, an upgrade dialog opens instead. The condition reduces
     * to not unlocked and (saved >= 2 or pending >= 2), since the inner getUnlocked() test is
     * false whenever the outer one passes. Example: locked app, empty workout, first pick saved
     * with 3 sets gives 3 pending rows, so the second pick is blocked.
     */
    public void addToSelectedExercises(final Exercise exercise)
    {
        //---- Not unlocked, prompt the user to upgrade.
        if (!App.setting.getUnlocked() && (App.setting.getUnlocked() || (workout.getWorkoutExerciseList().size() >= 2 || workoutExerciseList.size() >= 2)))
        {
            final Dialog dialog = Dialogs.alertDialog2(getActivity(), activity.getString(R.string.upgrade_title), activity.getString(R.string.upgrade_description), "Upgrade", "Cancel");

            // The positive button casts the host to SelectExerciseActivity, so any other host
            // throws ClassCastException when Upgrade is tapped.
            View.OnClickListener viewpostiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null)
                        dialog.dismiss();

                    ((SelectExerciseActivity)getActivity()).querySkus();
                }
            };

            View.OnClickListener viewnegativeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null)
                        dialog.dismiss();
                }
            };

            dialog.findViewById(R.id.cancel).setBackgroundColor(Helper.getColor(activity, R.color.dark_gray2));

            Dialogs.setPositiveClickListerner(dialog, viewpostiveListener);
            Dialogs.setNegativeClickListerner(dialog, viewnegativeListener);

            //---- Shows the dialog.
            dialog.show();
        }
        else
        {
            //---- Updating UI element based on selected exercise.
            exercisetoadd = exercise;
            // The sets field is not reseeded here, so it keeps whatever the layout or the previous
            // pick left in it.
            workoutexercisename.setText(exercise.getName());
            workoutexercisereps.setText("10");
            workoutexerciserest.setText("0:30");

            createworkoutexercisedialog.show();

            // Focus plus select-all means typing replaces the seeded "10" directly.
            workoutexercisereps.requestFocus();
            workoutexercisereps.selectAll();

            Helper.toggleKeyboard(getActivity());
        }
    }

    /**
     * Validates the dialog, then turns one picked exercise into one WorkoutExercise per set, all
     * with the same target and rest, and appends them to workoutExerciseList. Example: sets 3 and
     * reps 12 give three rows with target 12, completed 0 and duration "00:00:00". Picking the
     * same exercise again appends more rows and keeps the earlier ones.
     */
    private void temporarlySaveWorkoutExercise()
    {
        //---- Making sure the sets and reps are not negative of 0.
        if(workoutexercisesets.getText().toString().trim().isEmpty() ||
                workoutexercisereps.getText().toString().trim().isEmpty() ||
                workoutexerciserest.getText().toString().trim().isEmpty() ||
                Integer.valueOf(String.valueOf(workoutexercisesets.getText())) <= 0)
        {
            // Reached for any empty field or a sets value of 0 or less; the sets parse is last in
            // the || chain, so it runs only once all three fields are non-empty.
            Helper.showErrorMsgPopup("Please fill out every fields", activity);
        }
        else if(Integer.parseInt(workoutexercisereps.getText().toString())<=0)
        {
            // Reached when reps parses to 0 or less, e.g. "0" or "-5"; sets and reps must hold
            // integer text, since Integer parsing throws NumberFormatException on anything else.
            Helper.showErrorMsgPopup("Target needs to be greater than 0", activity);
        }
        else
        {
            //--- Setting up sets.
            int target      = Integer.parseInt(workoutexercisereps.getText().toString());
            int     numsets = Integer.valueOf(String.valueOf(workoutexercisesets.getText()));
            // Rest is stored as seconds, converted from the m:ss text by Helper.
            long    rest    = Helper.getNumSecondsFrommmss(workoutexerciserest.getText().toString());

            //--- Setting up UI
            workoutexercisesets.clearFocus();
            workoutexercisereps.clearFocus();
            workoutexerciserest.clearFocus();
            createworkoutexercisedialog.dismiss();

            //--- Setting up exercise to actually add to workout table.
            for(int i=0; i<numsets; i++)
            {
                // No workout is set yet; insertSelectedExerciseIntoDB attaches it and clears the
                // id just before inserting.
                WorkoutExercise workoutExercise = new WorkoutExercise();
                workoutExercise.setExercise(exercisetoadd);
                workoutExercise.setTarget(target);
                workoutExercise.setBreaklength(rest);
                workoutExercise.setCompleted(0);
                workoutExercise.setChronotimeelapsed(0L);
                workoutExercise.setDuration("00:00:00");

                workoutExerciseList.add(workoutExercise);
            }

            // Marks the exercise as picked in the list.
            exerciselistadapter.tintSelectedExercise(exercisetoadd);
            exerciselistadapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes every pending row to the workout, then returns RESULT_OK with "workoutid" and
     * finishes the host.
     */
    private void insertSelectedExerciseIntoDB()
    {
        for(WorkoutExercise workoutExercise : workoutExerciseList)
        {
            // A null id lets greenDAO's insert assign a new key to each row.
            workoutExercise.setId(null);
            workoutExercise.setWorkout(workout);
            workoutExerciseDao.insert(workoutExercise);

            // Clears the workout's cached to-many list, so the next getWorkoutExerciseList reads
            // the rows inserted so far.
            workout.resetWorkoutExerciseList();
        }

        Intent intent = new Intent();
        intent.putExtra("workoutid", workoutid);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

        // The toast uses the activity context and still shows after finish is called.
        Toast.makeText(activity, "Exercises Added", Toast.LENGTH_SHORT).show();
    }

    /**
     * Note mode: returns the picked exercise's id as "exerciseid" with RESULT_OK and closes the
     * host at once.
     */
    public void selectExerciseToAddNoteTo(Exercise selectedexercise)
    {
        // The exercise must already have an id to put in the result.
        long exerciseid = selectedexercise.getId();

        Intent intent = new Intent();
        intent.putExtra("exerciseid", exerciseid);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Toggles the id, so a second pick of the same exercise removes it. challengeexercisesids
     * exists only for the selectchallengeexercises action, so this must not be called in other
     * modes.
     */
    public void selectExercisesToAddToChallenge(Exercise selectedexercise) {

        // remove receives the id as an object, because a long id can never match the remove(int
        // index) overload, so it deletes by value, not by position.
        if (challengeexercisesids.contains(selectedexercise.getId()))
            challengeexercisesids.remove(selectedexercise.getId());
        else
            challengeexercisesids.add(selectedexercise.getId());
    }

    private void returnChallengeExercisesList()
    {
        Intent intent = new Intent();
        // The ids go out as one string in List.toString form, in pick order, e.g. "[3, 7, 12]";
        // the caller must parse that text.
        intent.putExtra("exercisesids", challengeexercisesids.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
