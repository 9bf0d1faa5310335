/*
 * Walks the Workouts tab and the screens it leads to after a female first run: the workout list,
 * one workout's exercise list, the exercise picker, the entry and rest dialogs, the repeat-day
 * dialog and workout selection. workoutsTab stores the current HomeActivity and its list, and runs
 * again whenever a test starts a new HomeActivity. row, square, pick and the dialog helpers idle
 * and look up views so each test reads as a series of taps. Locked-app limits are checked through
 * upgradeLeadsToTheBillingError, and saved results are read back through the DaoSession.
 */
package com.norrovex.pushups.fragments;

import static com.norrovex.pushups.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.SelectExerciseActivity;
import com.norrovex.pushups.activities.SelectWorkoutActivity;
import com.norrovex.pushups.activities.ViewExerciseActivity;
import com.norrovex.pushups.activities.WorkoutExercisesActivity;
import com.norrovex.pushups.customviews.ExerciseGridSquare;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsFragmentTest {
    private HomeActivity home;
    /**
     * The Workouts list of the current home; stale after HomeActivity is rebuilt until workoutsTab
     * runs again.
     */
    private ListView list;
    private DaoSession db;

    @Before
    public void firstRun() {
        workoutsTab(Host.firstRun("female"));
        db = App.getDaoSession();
    }

    /** Switches the home screen's pager to the Workouts tab, as a tap on the tab does. */
    private void workoutsTab(HomeActivity activity) {
        home = activity;
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        Host.idle();
        // The page fragment for tab index 1 is tagged f1.
        list = home.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.listview);
    }

    @Test
    public void browseOpensUnlockedWorkoutsAndOffersTheUpgradeForLockedOnes() {
        // A first run seeds 13 workouts; the first, Starter Workout, shows its seeded intensity,
        // repeat days, target and a 2:00 break, without a lock.
        assertEquals(13, list.getCount());
        View starter = row(list, 0);
        assertEquals("Starter Workout", text(starter, R.id.title));
        assertEquals("Beginner", text(starter, R.id.intensity));
        assertEquals("Repeat: None", text(starter, R.id.repeatdays));
        assertEquals("45", text(starter, R.id.target));
        assertEquals("2:00", text(starter, R.id.breaklength));
        assertEquals(View.GONE, starter.findViewById(R.id.lock).getVisibility());
        // Row 1 shows a lock while the app is not paid.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lock).getVisibility());

        starter.performClick();
        WorkoutExercisesActivity exercises = Host.startNext();
        // The exercise list gets the tapped workout's id as the workoutid extra; the default 0
        // would fail the match if the extra were missing.
        assertEquals(((Workout) list.getItemAtPosition(0)).getId().longValue(), exercises.getIntent().getLongExtra("workoutid", 0));
        ListView entries = entries(exercises);
        assertEquals(9, entries.getCount());
        // The seeded starter holds 9 entries; seeded workouts hide the add button but show both
        // start buttons.
        assertEquals(View.GONE, exercises.findViewById(R.id.add_headerbutton).getVisibility());
        assertEquals(View.VISIBLE, exercises.findViewById(R.id.start1).getVisibility());
        assertEquals(View.VISIBLE, exercises.findViewById(R.id.start2).getVisibility());

        row(list, 1).performClick();
        // A locked row opens the upgrade dialog instead of the workout, and no activity is
        // started.
        upgradeLeadsToTheBillingError();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The paid state is written to the database before HomeActivity is rebuilt, so row 1 loses
        // its lock and opens Trainee Workout.
        App.setting.setUnlocked(true);
        db.getSettingDao().update(App.setting);
        workoutsTab(Host.start(new Intent(home, HomeActivity.class)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.lock).getVisibility());
        row(list, 1).performClick();
        assertEquals("Trainee Workout", text(Host.startNext().getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void theNameDialogStillSavesAfterTheAppWasInTheBackground() {
        // A second HomeActivity is built through a controller so its lifecycle can be driven step
        // by step; workoutsTab points the fields at it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)).setup();
        workoutsTab(controller.get());
        home.findViewById(R.id.add_bottom_btn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.title)).setText("Evening");
        // The whole background cycle runs while the name dialog is open; saving must still close
        // it and start the new workout's exercise list.
        controller.pause().stop().restart().start().resume();
        Host.idle();
        create.findViewById(R.id.save).performClick();
        assertFalse(create.isShowing());
        assertTrue(Host.startNext() instanceof WorkoutExercisesActivity);
    }

    @Test
    public void createNeedsAValidNameAndALockedAppKeepsOneCustomWorkout() {
        home.findViewById(R.id.add_bottom_btn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.title);
        // Two characters is under the 3 to 20 limit: the dialog stays open with the error text, no
        // workout is added and nothing starts.
        name.setText("ab");
        create.findViewById(R.id.save).performClick();
        assertEquals("Invalid Workout Title: Workout titles must be 3 to 20 characters long.", text(create.getWindow().getDecorView(), R.id.error_txv));
        assertTrue(create.isShowing());
        assertEquals(13, list.getCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Outer spaces are trimmed and the inner run becomes one space, giving Leg day, which
        // appears at position 0 of the list.
        name.setText("  Leg   day ");
        create.findViewById(R.id.save).performClick();
        assertFalse(create.isShowing());
        Workout leg = (Workout) list.getItemAtPosition(0);
        assertEquals("Leg day", leg.getName());
        // A user-made workout gets the Custom intensity, and its exercise list shows the add
        // button.
        assertEquals("Custom", leg.getIntensity());
        WorkoutExercisesActivity exercises = Host.startNext();
        assertEquals(leg.getId().longValue(), exercises.getIntent().getLongExtra("workoutid", 0));
        assertEquals(View.VISIBLE, exercises.findViewById(R.id.add_headerbutton).getVisibility());
        // entries waits for the adapter, after which the empty view shows for a workout with no
        // exercises.
        entries(exercises);
        assertEquals(View.VISIBLE, exercises.findViewById(R.id.empty_list_view).getVisibility());

        // After a rebuild the custom workout is row 0; a second create on a locked app goes to the
        // upgrade dialog instead of the name dialog.
        workoutsTab(Host.start(new Intent(home, HomeActivity.class)));
        assertEquals("Leg day", text(row(list, 0), R.id.title));
        home.findViewById(R.id.add_bottom_btn).performClick();
        upgradeLeadsToTheBillingError();

        row(list, 0).findViewById(R.id.option).performClick();
        // Change Name reopens the name dialog filled with the current name.
        pick("Change Name");
        create = ShadowDialog.getLatestDialog();
        assertEquals("Leg day", text(create.getWindow().getDecorView(), R.id.title));
        ((EditText) create.findViewById(R.id.title)).setText("A");
        // One character fails the same check: the dialog stays, the error shows and the stored
        // name is unchanged.
        create.findViewById(R.id.save).performClick();
        assertTrue(create.isShowing());
        assertEquals(View.VISIBLE, create.findViewById(R.id.error_txv).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Leg day", db.getWorkoutDao().load(leg.getId()).getName());
        ((EditText) create.findViewById(R.id.title)).setText("Arms");
        create.findViewById(R.id.save).performClick();
        // A valid rename is stored and reopens the workout's exercise list.
        assertEquals("Arms", db.getWorkoutDao().load(leg.getId()).getName());
        assertEquals(leg.getId().longValue(), Host.startNext().getIntent().getLongExtra("workoutid", 0));

        row(list, 0).findViewById(R.id.option).performClick();
        // Deleting removes the row from the database, and the list is back to the 13 seeded
        // workouts.
        pick("Delete Workout");
        assertEquals(13, list.getCount());
        assertNull(db.getWorkoutDao().load(leg.getId()));
    }

    @Test
    public void pickerChecksEachEntryAndAddsOneEntryPerSet() {
        WorkoutExercisesActivity exercises = createWorkout("Leg day");
        exercises.findViewById(R.id.add_headerbutton).performClick();
        // The add button starts the picker for a result with action addexercisetoworkout; the test
        // starts that same intent and later delivers the result by hand.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("addexercisetoworkout", request.getStringExtra("action"));
        SelectExerciseActivity picker = Host.start(request);
        ListView grid = picker.findViewById(R.id.listview);
        // Kept to check that closing the search restores the full grid.
        int rows = grid.getCount();
        // Each grid row holds several squares; the first square of row 0 is Knee Pushups.
        assertEquals("Knee Pushups", square(grid, 0, 0).name.getText().toString());

        picker.findViewById(R.id.done_headerbutton).performClick();
        // Done with nothing picked only shows a toast.
        assertEquals("Please select at least one exercise to add", ShadowToast.getTextOfLatestToast());

        // The favourite button on the second square marks exercise id 2 in the database at once,
        // before done.
        square(grid, 0, 1).favorite.performClick();
        assertTrue(db.getExerciseDao().load(2L).getFavorite());

        View searchButton = picker.findViewById(R.id.searchbutton);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        SearchView search = picker.findViewById(R.id.searchView);
        // Searching clap leaves one match: it fills the first square and the second square in that
        // row is hidden.
        search.setQuery("clap", false);
        Host.idle();
        assertEquals("Clap Pushups", square(grid, 0, 0).name.getText().toString());
        assertEquals(View.GONE, square(grid, 0, 1).getVisibility());
        // A row the list builds while the search shows one exercise is rebound when it widens.
        ViewGroup built = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        search.setQuery("decline", false);
        Host.idle();
        // Rebinding the old row with the wider decline result must fill its second square with
        // Decline Narrow Pushups.
        grid.getAdapter().getView(0, built, grid);
        assertEquals("Decline Narrow Pushups", ((ExerciseGridSquare) built.getChildAt(1)).name.getText().toString());

        // With decline, the first square is Decline Pushups, and its entry dialog is titled with
        // that name.
        square(grid, 0, 0).performClick();
        Dialog entry = ShadowDialog.getLatestDialog();
        assertEquals("Decline Pushups", text(entry.getWindow().getDecorView(), R.id.title));
        // Sets empty or 0 both give the fill-out error; reps of 0 with 2 sets gives the target
        // error instead.
        assertEquals("Please fill out every fields", save(entry, ""));
        assertEquals("Please fill out every fields", save(entry, "0"));
        ((EditText) entry.findViewById(R.id.reps)).setText("0");
        assertEquals("Target needs to be greater than 0", save(entry, "2"));
        ((EditText) entry.findViewById(R.id.reps)).setText("12");
        // A rest of 1 minute and 5 seconds reads 1:05; saving with 12 reps and the 2 sets typed
        // before closes the dialog.
        rest(entry, "1", "5");
        assertEquals("1:05", text(entry.getWindow().getDecorView(), R.id.rest));
        entry.findViewById(R.id.save).performClick();
        assertFalse(entry.isShowing());

        // Two sets already fill a locked app's two-entry limit, so another pick opens the upgrade
        // dialog.
        square(grid, 0, 1).performClick();
        upgradeLeadsToTheBillingError();

        // Tapping the search button again closes the search and restores every row.
        searchButton.performClick();
        assertEquals(rows, grid.getCount());
        assertEquals("Knee Pushups", square(grid, 0, 0).name.getText().toString());

        picker.findViewById(R.id.done_headerbutton).performClick();
        assertEquals("Exercises Added", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        // Robolectric does not return a finished activity's result by itself, so the picker's
        // result code and intent are passed to the exercise list here.
        shadowOf(exercises).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
        ListView entries = entries(exercises);
        // Two sets became two entries; the entry at index 1 carries the 12 reps and the 1:05
        // break.
        assertEquals(2, entries.getCount());
        assertEquals("Decline Pushups", text(row(entries, 1), R.id.title));
        assertEquals("12", text(row(entries, 1), R.id.target));
        assertEquals("1:05", text(row(entries, 1), R.id.breaklength));
    }

    @Test
    public void entryOptionsViewEditMoveAndDelete() {
        WorkoutExercisesActivity exercises = createWorkout("Arms");
        // Each pick is saved with one set, so Knee Pushups is entry 0 and Classic Pushups entry 1.
        addFirstTwoExercises(exercises);
        ListView entries = entries(exercises);
        assertEquals("Knee Pushups", text(row(entries, 0), R.id.title));

        row(entries, 0).findViewById(R.id.option).performClick();
        pick("View Description");
        ViewExerciseActivity view = Host.startNext();
        VideoView video = view.findViewById(R.id.videoview);
        // The view screen plays the female knee clip, whose URI ends in that raw resource id, in
        // the started state.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.pushups_knee_f));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        row(entries, 0).findViewById(R.id.option).performClick();
        pick("Edit");
        Dialog edit = ShadowDialog.getLatestDialog();
        // Edit reopens the entry dialog filled with the stored target, 10 here.
        assertEquals("10", text(edit.getWindow().getDecorView(), R.id.reps));
        ((EditText) edit.findViewById(R.id.reps)).setText("15");
        rest(edit, "0", "45");
        // After saving with 15 reps, a 0:45 rest and one set, the refreshed entry holds target 15
        // and a 45-second break.
        save(edit, "1");
        WorkoutExercise knee = (WorkoutExercise) entries.getItemAtPosition(0);
        db.getWorkoutExerciseDao().refresh(knee);
        assertEquals(15, (int) knee.getTarget());
        assertEquals(45, (long) knee.getBreaklength());

        row(entries, 0).findViewById(R.id.option).performClick();
        // Move Up on the top entry leaves the order as it was; Move Down then swaps it with the
        // second, carrying its 15 target along.
        pick("Move Up");
        assertEquals("Knee Pushups", text(row(entries, 0), R.id.title));
        row(entries, 0).findViewById(R.id.option).performClick();
        pick("Move Down");
        Host.idle();
        assertEquals("Classic Pushups", text(row(entries, 0), R.id.title));
        assertEquals("15", text(row(entries, 1), R.id.target));
        // A locked app keeps two exercises in a custom workout.
        App.setting.setUnlocked(true);
        addFirstTwoExercises(exercises);
        assertEquals(4, entries.getCount());
        assertEquals("Classic Pushups", text(row(entries, 3), R.id.title));

        row(entries, 1).findViewById(R.id.option).performClick();
        // Deleting the Knee entry at index 1 leaves 3 rows with Classic Pushups first, and the
        // database holds 3 entries for this workout.
        pick("Delete");
        Host.idle();
        assertEquals(3, entries.getCount());
        assertEquals("Classic Pushups", text(row(entries, 0), R.id.title));
        assertEquals(3, db.getWorkoutExerciseDao().queryBuilder().where(Properties.Workoutid.eq(knee.getWorkoutid())).count());
    }

    @Test
    public void repeatDaysAreSavedOnTheWorkoutAndInTheSettingsAndListed() {
        row(list, 0).performClick();
        WorkoutExercisesActivity exercises = Host.startNext();
        exercises.findViewById(R.id.reminder).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        // Sunday and Tuesday are stored as Calendar day numbers 1 and 3, each followed by a comma,
        // both on the workout and in the setting's alarms.
        days.findViewById(R.id.checkbox_sun).performClick();
        days.findViewById(R.id.checkbox_tue).performClick();
        days.findViewById(R.id.save).performClick();
        long id = exercises.getIntent().getLongExtra("workoutid", 0);
        Workout starter = db.getWorkoutDao().load(id);
        // A load can hand back the cached instance, so it is refreshed to see what the dialog
        // saved.
        db.getWorkoutDao().refresh(starter);
        db.getSettingDao().refresh(App.setting);
        assertEquals("1,3,", starter.getRepeatdays());
        assertEquals("1,3,", App.setting.getAlarms());

        workoutsTab(Host.start(new Intent(home, HomeActivity.class)));
        // The rebuilt list turns the numbers back into short day names.
        assertEquals("Repeat: Sun,Tue", text(row(list, 0), R.id.repeatdays));
    }

    /** Adds Knee and Classic Pushups, one set each, through the picker. */
    private static void addFirstTwoExercises(WorkoutExercisesActivity exercises) {
        exercises.findViewById(R.id.add_headerbutton).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectExerciseActivity picker = Host.start(request);
        ListView grid = picker.findViewById(R.id.listview);
        // Each pick opens its entry dialog, saved with one set; save returns null because no error
        // popup shows.
        for (int column = 0; column < 2; column++) {
            square(grid, 0, column).performClick();
            save(ShadowDialog.getLatestDialog(), "1");
        }
        picker.findViewById(R.id.done_headerbutton).performClick();
        // The result is passed back by hand, as in the picker test, and the list reloads.
        shadowOf(exercises).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    @Test
    public void selectionModeTogglesRowsAndDoneCopiesTheSelectedWorkouts() {
        // The two lowest-id seeded workouts are marked custom; rows 0 and 1 of the selection
        // screen are then expected to be these two.
        List<Workout> seeded = db.getWorkoutDao().queryBuilder().orderAsc(WorkoutDao.Properties.Id).limit(2).list();
        for (Workout workout : seeded) {
            workout.setCustom(true);
            workout.update();
        }
        // The screen is started with currentdate 0; done with no row picked only shows a toast.
        SelectWorkoutActivity select = Host.start(new Intent(home, SelectWorkoutActivity.class).putExtra("currentdate", 0L));
        select.findViewById(R.id.done_headerbutton).performClick();
        assertEquals("Please select at least one workout to add", ShadowToast.getTextOfLatestToast());
        ListView rows = select.findViewById(R.id.listview);
        // A tap toggles a row: selected rows get a lightsilver ColorDrawable background, a second
        // tap removes it, and taps start nothing.
        row(rows, 0).performClick();
        assertEquals(home.getColor(R.color.lightsilver), ((ColorDrawable) row(rows, 0).getBackground()).getColor());
        row(rows, 0).performClick();
        assertFalse(row(rows, 0).getBackground() instanceof ColorDrawable);
        assertNull(shadowOf(select).getNextStartedActivity());
        // Picking rows 1 and then 0 and pressing done finishes the screen.
        row(rows, 1).performClick();
        row(rows, 0).performClick();
        select.findViewById(R.id.done_headerbutton).performClick();
        assertTrue(select.isFinishing());
        for (Workout workout : seeded) {
            // Each original gets one copy pointing back through customworkoutid; unique throws if
            // there are two, and a missing copy gives null and fails on getCustom. The copy is not
            // custom and holds as many exercises as the original.
            Workout copy = db.getWorkoutDao().queryBuilder().where(WorkoutDao.Properties.Customworkoutid.eq(workout.getId())).unique();
            assertFalse(copy.getCustom());
            assertEquals(workout.getWorkoutExerciseList().size(), copy.getWorkoutExerciseList().size());
        }
    }

    private WorkoutExercisesActivity createWorkout(String name) {
        // Opens the name dialog from the bottom add button, saves the name and returns the started
        // exercise list once its adapter is set.
        home.findViewById(R.id.add_bottom_btn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.title)).setText(name);
        create.findViewById(R.id.save).performClick();
        WorkoutExercisesActivity exercises = Host.startNext();
        entries(exercises);
        return exercises;
    }

    private static void upgradeLeadsToTheBillingError() {
        // Confirms the upgrade dialog, idles so the error dialog that follows can appear, checks
        // its title and dismisses it.
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("Upgrade to Pro", text(upgrade.getWindow().getDecorView(), R.id.title));
        upgrade.findViewById(R.id.ok).performClick();
        Host.idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Billing Unavailable", text(error.getWindow().getDecorView(), R.id.title));
        error.findViewById(R.id.ok).performClick();
    }

    private static void rest(Dialog entry, String minutes, String seconds) {
        // Opens the rest picker from the entry's rest field; minutes and seconds are typed
        // separately, so 1 and 5 read back as 1:05.
        entry.findViewById(R.id.rest).performClick();
        Dialog rest = ShadowDialog.getLatestDialog();
        ((EditText) rest.findViewById(R.id.minutes)).setText(minutes);
        ((EditText) rest.findViewById(R.id.seconds)).setText(seconds);
        rest.findViewById(R.id.save).performClick();
    }

    /** Saves the entry dialog with the sets typed; returns the error popup's message, if one shows. */
    private static String save(Dialog entry, String sets) {
        ((EditText) entry.findViewById(R.id.sets)).setText(sets);
        entry.findViewById(R.id.save).performClick();
        // The latest dialog still being the entry, or being closed, means no error popup appeared,
        // so null is returned.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == entry || !shown.isShowing()) {
            return null;
        }
        String message = text(shown.getWindow().getDecorView(), R.id.msg);
        shown.findViewById(R.id.dismisspopup_btn).performClick();
        return message;
    }

    private static void pick(String item) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        int i = indexOf(options, item);
        // Uses the position as the child index, which holds while every option is on screen.
        options.performItemClick(options.getChildAt(i), i, i);
        Host.idle();
    }

    private static int indexOf(ListView options, String item) {
        for (int i = 0; i < options.getCount(); i++) {
            if (item.equals(options.getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing option fails with its text as the message.
        throw new AssertionError(item);
    }

    private static ListView entries(WorkoutExercisesActivity exercises) {
        ListView entries = exercises.findViewById(R.id.listview);
        // The adapter is set once the workout's entries have loaded, so views are read only after
        // it exists.
        Host.await(() -> entries.getAdapter() != null);
        return entries;
    }

    private static View row(ListView list, int position) {
        // Idling lets the list lay out first; getChildAt indexes only laid-out rows, so the
        // position is made relative to the first visible row and an off-screen row gives null.
        Host.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static ExerciseGridSquare square(ListView grid, int row, int column) {
        // Each grid row is a ViewGroup of ExerciseGridSquare children, one per column.
        return (ExerciseGridSquare) ((ViewGroup) row(grid, row)).getChildAt(column);
    }
}
