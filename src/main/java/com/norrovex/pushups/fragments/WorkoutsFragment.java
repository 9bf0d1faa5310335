/*
 * Lists the user's non-challenge workouts, custom ones first, and lets the user create or rename
 * custom workouts through one reusable dialog, then opens the exercise screen for the saved
 * workout. Views and both dialogs are built once in onCreateView, while onResume reloads the list
 * from the DAO, refreshes the custom-workout count and reattaches the click listeners that onPause
 * removes. The add button opens the name dialog only when no custom workout exists or the app is
 * unlocked; otherwise it offers an upgrade through the hosting HomeActivity. A local broadcast on
 * "app-unlocking-changed" reruns onResume, so the list and that limit follow the new unlock state.
 * createOrEditWorkout validates and saves the name and keeps workoutList, the adapter and the
 * empty-list message in step.
 */
package com.norrovex.pushups.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.ShareActivity;
import com.norrovex.pushups.activities.WorkoutExercisesActivity;
import com.norrovex.pushups.adapters.WorkoutListAdapter;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkoutsFragment extends ParentFragment {
    protected FrameLayout main_container;
    protected LinearLayout workoutslistview_header;
    protected EditText newworkoutname_et;
    protected ListView workouts_listview;
    /**
     * Holds the rows the adapter shows; createOrEditWorkout inserts new workouts at index 0 of
     * this same list, so the adapter sees them after notifyDataSetChanged.
     */
    protected List<Workout> workoutList;
    /**
     * All custom workouts in ascending id order, with no challenge filter; it is refreshed only in
     * onResume and read by the add button to enforce the one-workout limit.
     */
    protected List<Workout> savedWorkouts;
    protected WorkoutListAdapter workoutlistadapter;
    protected Dialog createworkoutdialog;
    protected TextView createworkoutdialog_title;
    /**
     * Both dates are set to today with the time zeroed in onCreateView; onBackPressed compares
     * them and new workouts are stamped with currentDate.
     */
    protected Date todaysDate;
    protected Date currentDate;
    /**
     * Passed to each new adapter in loadOrReloadListView.
     */
    protected boolean iscustomworkout = true;
    private TextView createworkout_error_txv, empty_list_view;
    protected LinearLayout previousnextday_container;
    private Button restartworkout_btn, exitworkout_btn;
    private ImageButton closeshareoptions_btn;
    private Button upload_btn, share_fb_btn, share_other_btn;
    private ImageView previousday_btn, nextday_btn;
    private TextView checkboxlabel_sun, checkboxlabel_mon, checkboxlabel_tue, checkboxlabel_wed,
            checkboxlabel_thu, checkboxlabel_fri, checkboxlabel_sat, completed_circle_txt, remaining_circle_txt, target_circle_txt;
    private Fragment fragment;
    protected WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    private TextView currentdate_txv;
    private boolean editingexistinworkout = false;
    private FrameLayout dialogview2;
    private View view;
    private Dialog dialog_shareoptions;
    private TextView shareoptions_title_txv;
    private int daynumber = 1;
    private Animation slide_in_from_right, slide_in_from_left;
    private Button savenewworkout;
    /**
     * Set by showShareDialog and read by shareOn, so shareOn needs a prior showShareDialog call.
     */
    private Workout workouttoshare;
    /**
     * Latest save handler built by showCreateOrEditWorkoutDialog; until the dialog has been opened
     * once it is null, so onResume then installs no save listener.
     */
    private View.OnClickListener savenewworkoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling onResume from the receiver reloads the list and refreshes savedWorkouts, so the
        // add-button limit reflects the new unlock state without leaving the screen.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onResume();
            }
        };

        // Kept so the add-button lambda can reach the host activity through
        // fragment.getActivity().
        fragment = this;
        title = "Workouts";

        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(R.layout.fragment_workouts, inflater, container, savedInstanceState);

        main_container = (FrameLayout) rootView.findViewById(R.id.main_container);
        workouts_listview = (ListView) rootView.findViewById(R.id.listview);
        empty_list_view = (TextView) rootView.findViewById(R.id.empty_list_view);
        addBottomBtn = (Button) rootView.findViewById(R.id.add_bottom_btn);


        // The share dialog is built once and reused; only the share rows stay visible because the
        // upload, restart and exit rows are hidden through their parent containers.
        dialog_shareoptions = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialogview2 = (FrameLayout) inflater.inflate(R.layout.dialog_shareoptions, null);
        dialog_shareoptions.setContentView(dialogview2);
        dialog_shareoptions.setCancelable(true);
        shareoptions_title_txv = (TextView) dialogview2.findViewById(R.id.title);
        shareoptions_title_txv.setText("");
        upload_btn = (Button) dialogview2.findViewById(R.id.upload);
        ((ViewGroup) upload_btn.getParent()).setVisibility(View.GONE);
        share_fb_btn = (Button) dialogview2.findViewById(R.id.share_fb);
        share_other_btn = (Button) dialogview2.findViewById(R.id.share_other);
        restartworkout_btn = (Button) dialogview2.findViewById(R.id.restartworkout);
        ((ViewGroup) restartworkout_btn.getParent()).setVisibility(View.GONE);
        exitworkout_btn = (Button) dialogview2.findViewById(R.id.exitworkout);
        ((ViewGroup) exitworkout_btn.getParent()).setVisibility(View.GONE);
        closeshareoptions_btn = (ImageButton) dialogview2.findViewById(R.id.close);


        // Built once per view and reused for both new and renamed workouts;
        // showCreateOrEditWorkoutDialog resets its text, title and error text on each opening.
        createworkoutdialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        createworkoutdialog.setContentView(R.layout.dialog_createworkout);
        createworkoutdialog.setCancelable(true);

        createworkoutdialog_title = (TextView) createworkoutdialog.findViewById(R.id.headertitle);
        newworkoutname_et = (EditText) createworkoutdialog.findViewById(R.id.title);

        // Registered here and unregistered in onDestroy.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("app-unlocking-changed"));

        newworkoutname_et.clearFocus();
        createworkout_error_txv = (TextView) createworkoutdialog.findViewById(R.id.error_txv);
        savenewworkout = (Button) createworkoutdialog.findViewById(R.id.save);



        // Zeroing the time lets dates compare by calendar day.
        todaysDate = Helper.getDateWithZeroTime(new Date());
        currentDate = todaysDate;

        return rootView;
    }

    private void loadOrReloadListView() {
        workoutList = new ArrayList<>();
        // Custom workouts first, then the built-in ones, newest first in each group
        workoutList = workoutDao.queryBuilder().where(WorkoutDao.Properties.Fromchallenge.eq(false), WorkoutDao.Properties.Custom.eq(true)).orderDesc(WorkoutDao.Properties.Id).list();
        // Appending keeps the two groups apart, so a new custom workout belongs at index 0, which
        // is where createOrEditWorkout puts it.
        workoutList.addAll(workoutDao.queryBuilder().where(WorkoutDao.Properties.Fromchallenge.eq(false), WorkoutDao.Properties.Custom.eq(false)).orderDesc(WorkoutDao.Properties.Id).list());


        // The raw ArrayList cast requires the query result to be an ArrayList at run time; the
        // adapter gets this same list object, not a copy.
        workoutlistadapter = new WorkoutListAdapter(this, null, (ArrayList) workoutList);
        workoutlistadapter.setIsCustomWorkout(iscustomworkout);

        workoutlistadapter.setDate(currentDate);
        workouts_listview.setAdapter(workoutlistadapter);


        checkIfListIsEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up changes made in other screens such as
        // WorkoutExercisesActivity.
        loadOrReloadListView();

        // The root view takes focus so the back key reaches onBackPressed, whose false result
        // leaves unhandled keys to normal back handling.
        view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return onBackPressed(v, keyCode, event);
                }
            };
            view.setOnKeyListener(onKeyListener);
        }

        // Unlike the list query this does not exclude challenge workouts, so any custom workout
        // counts toward the limit.
        savedWorkouts = workoutDao.queryBuilder().where(WorkoutDao.Properties.Custom.eq(true)).orderAsc(WorkoutDao.Properties.Id).list();




        // Only one custom workout is allowed until the app is unlocked
        clickListener = v -> {
            // Example: with one saved custom workout and the app locked, size is 1 and getUnlocked
            // is false, so the upgrade dialog opens instead of the name dialog.
            if (savedWorkouts.size() == 0 || App.setting.getUnlocked()) {
                showCreateOrEditWorkoutDialog(null);
                Helper.toggleKeyboard(fragment.getActivity());
            } else {

                // Upgrade dismisses the dialog and asks the host for its SKUs, so the host must be
                // a HomeActivity or the cast fails; Cancel only dismisses.
                Dialog dialog = Dialogs.alertDialog2(getActivity(), getActivity().getString(R.string.upgrade_title),
                        getActivity().getString(R.string.upgrade_description), "Upgrade", "Cancel");

                View.OnClickListener upgrade = v1 -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    ((HomeActivity)getActivity()).querySkus();
                };


                View.OnClickListener canceloldexercise = v12 -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                };

                dialog.findViewById(R.id.cancel).setBackgroundColor(Helper.getColor(getActivity(), R.color.dark_gray2));

                Dialogs.setPositiveClickListerner(dialog, upgrade);
                Dialogs.setNegativeClickListerner(dialog, canceloldexercise);

                dialog.show();
            }
        };


        // Both listeners are removed in onPause and reinstalled here.
        addBottomBtn.setOnClickListener(clickListener);
        savenewworkout.setOnClickListener(savenewworkoutListener);


        // Drops each workout's cached exercise list so exercises changed elsewhere are read again,
        // and the adapter is notified after each reset.
        if (workoutList != null) {
            for (Workout workout : workoutList) {
                workout.resetWorkoutExerciseList();
                workoutlistadapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are removed while paused. onResume installs the add button's listener and the
        // last save listener again, so a dialog left open still saves; opening the dialog installs
        // a new save listener.
        addBottomBtn.setOnClickListener(null);
        savenewworkout.setOnClickListener(null);
        createworkoutdialog.setOnDismissListener(null);
    }

    public void showCreateOrEditWorkoutDialog(final Workout existingOrNewWorkout) {
        newworkoutname_et.setText(""); //Clear any previous string in edit text box

        newworkoutname_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Enter (IME_NULL) on the name field triggers the same save as the button;
                // returning false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                    savenewworkout.performClick();

                return false;
            }
        });

        if (existingOrNewWorkout != null) { // When editing an already created workout, fill in the form with existing values
            createworkoutdialog_title.setText("Change Workout Name");
            editingexistinworkout = true;
            newworkoutname_et.setText(existingOrNewWorkout.getName());
        } else {
            createworkoutdialog_title.setText("New Workout");
        }

        // A rejected name from an earlier opening must not carry its error into a new one.
        createworkout_error_txv.setVisibility(View.GONE);

        // The listener captures this call's workout argument, so each opening needs a fresh
        // listener: null means create, anything else means rename.
        savenewworkoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.closeKeyBoard(getActivity());
                Workout workout;
                workout = createOrEditWorkout(existingOrNewWorkout, Helper.getTextFromTextView(newworkoutname_et));
                // Null means the name was rejected; the dialog then stays open with the error
                // text shown.
                if (workout != null) {
                    goToWorkoutExercisesActivity(workout);
                }

            }
        };

        savenewworkout.setOnClickListener(savenewworkoutListener);

        createworkoutdialog.show();
    }

    /**
     * Passes only the row id, so the workout must already be saved; the flag suppresses the
     * transition animation.
     */
    private void goToWorkoutExercisesActivity(Workout workout) {
        Intent intent = new Intent(getActivity(), WorkoutExercisesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("workoutid", workout.getId());
        getActivity().startActivity(intent);
    }

    /**
     * Returns the saved workout, or null when the name fails validation; with a non-null argument
     * it renames and clears repeat days, otherwise it inserts a new custom workout.
     */
    public Workout createOrEditWorkout(Workout existingOrNewWorkout, String name) {

        // Trimming and collapsing whitespace run before the check, so " Leg   day " becomes "Leg
        // day" (7 characters) and passes the length rule; a null name would throw here.
        name = name.trim().replaceAll("\\s+", " ");

        createworkout_error_txv.setVisibility(View.GONE);

        // The pattern allows 3 to 20 characters from letters including the U+00C0 to U+00FF range,
        // digits, dot, space, underscore and hyphen: "ab" fails on length and "Leg day!" fails on
        // the "!".
        if (Helper.isValidInput(name, "^[\\.a-zA-Z\u00c0-\u00ff0-9 _-]{3,20}$") && name != null && !Helper.isEmptyString(name)) {
            //Update workout if updating and workout already exists
            //Create workout if creating a new workout

            if (existingOrNewWorkout != null) { //updating

                existingOrNewWorkout.setName(name);
                existingOrNewWorkout.setRepeatdays("");
                existingOrNewWorkout.update();

                // The adapter holds the same object, so notifying is enough to show the new name.
                workoutlistadapter.notifyDataSetChanged();

            } else { //creating

                existingOrNewWorkout = new Workout();
                // Custom, unlocked and outside any challenge, which places the workout in the
                // first group of the list query and counts it toward savedWorkouts on the next
                // resume.
                existingOrNewWorkout.setUnlocked(true);
                existingOrNewWorkout.setCustom(true);
                existingOrNewWorkout.setFromchallenge(false);
                existingOrNewWorkout.setIntensity("Custom");
                existingOrNewWorkout.setName(name);
                existingOrNewWorkout.setDate(Helper.getDateWithZeroTime(currentDate));
                existingOrNewWorkout.setStarted(false);
                existingOrNewWorkout.setCompleted(false);
                existingOrNewWorkout.setChronotimeelapsed(0L);
                existingOrNewWorkout.setDuration("00:00:00");
                existingOrNewWorkout.setUploaded(false);
                existingOrNewWorkout.setHaschanged(false);
                existingOrNewWorkout.setFormateddate(Helper.formatDateToMMddyyyy(currentDate));

                // The row id returned by insert is stored on the entity so
                // goToWorkoutExercisesActivity can pass it.
                long id = workoutDao.insert(existingOrNewWorkout);

                existingOrNewWorkout.setId(id);

                // Index 0 matches the custom-first, newest-first order that loadOrReloadListView
                // produces.
                workoutList.add(0, existingOrNewWorkout);
                workoutlistadapter.notifyDataSetChanged();

            }

            // Dismissed only on success; on a rejected name the dialog stays open with the error
            // text.
            createworkoutdialog.dismiss();

        } else {
            createworkout_error_txv.setVisibility(View.VISIBLE);
            createworkout_error_txv.setText("Invalid Workout Title: Workout titles must be 3 to 20 characters long.");
            existingOrNewWorkout = null;
        }

        // Runs on both paths, so creating the first workout hides the empty message.
        checkIfListIsEmpty();
        return existingOrNewWorkout;
    }


    /**
     * Remembers which workout the share buttons act on before showing the reused dialog.
     */
    public void showShareDialog(Workout workouttoshare) {
        this.workouttoshare = workouttoshare;
        dialog_shareoptions.show();
    }

    private void shareOn(String sharingappname) {

        // ShareActivity receives the workout id and the target app name; workouttoshare must have
        // been set by showShareDialog.
        Intent intent = new Intent(getActivity(), ShareActivity.class);

        intent.putExtra("workoutid", workouttoshare.getId());
        intent.putExtra("sharingappname", sharingappname);
        startActivity(intent);
    }


    public boolean onBackPressed(View v, int keyCode, KeyEvent event) {
        // Acting only on key-up handles each back press once.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // When the shown date is after today, back steps to the previous day and consumes the
            // key; otherwise false lets the press go on normally.
            if (currentDate.after(todaysDate)) { //If current date is past today's date go backwards.
                previousday_btn.performClick();
                return true;
            }

        }
        return false;
    }


    public void checkIfListIsEmpty() { //Show and hide empty message accordingly
        // A null list counts as non-empty, so the message stays hidden before the first load.
        if (workoutList != null && workoutList.size() == 0) {
            showEmptyListMessage();
        } else {
            hideEmptyListMessage();
        }
    }

    private void showEmptyListMessage() {
        // Exact class check: subclasses keep their list view visible and only toggle the empty
        // text.
        if (getClass().equals(WorkoutsFragment.class)) {

            workouts_listview.setVisibility(View.GONE);

        }
        empty_list_view.setVisibility(View.VISIBLE);
    }

    private void hideEmptyListMessage() {
        if (getClass().equals(WorkoutsFragment.class)) {
            workouts_listview.setVisibility(View.VISIBLE);
        }
        empty_list_view.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so no broadcast reaches a destroyed
        // fragment.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


}
