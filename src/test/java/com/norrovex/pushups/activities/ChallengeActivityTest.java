/*
 * Tests the challenge screens, starting each case from a first run as a male user, which leaves a
 * HomeActivity with the challenge list. The helpers form a chain. open clicks a list row and
 * starts the queued ChallengeActivity. answerQuiz enters 5 max reps, picks exercise squares in the
 * picker and passes the picker's result back with receiveResult, then waits for the plan to be
 * built. plan reads a challenge's day workouts in day order, and stored reloads a challenge from
 * the database. The tests check the lock, the quiz checks, the generated plans, moving between
 * days, completing a day and re-creating a plan.
 */
package com.norrovex.pushups.activities;

import static com.norrovex.pushups.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {
    /**
     * Set in each test's setup; the plan test replaces it with a new HomeActivity after unlocking,
     * because open reads the list from this field.
     */
    private HomeActivity home;

    @Before
    public void firstRun() {
        home = Host.firstRun("male");
    }

    @Test
    public void listShowsDayLockAndReloadsOnTheBroadcast() {
        ListView list = home.findViewById(R.id.listview1);
        // Eight rows, one for each seeded challenge that StartApp counts.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Reach 15 pushups in 15 Days (15 DAYS)", text(list.getChildAt(0), R.id.name));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.progressStats).getVisibility());

        // Marking challenge 1 as started on day 3 and then sending the broadcast shows that the
        // list reloads from the database; without the broadcast, the row would keep its old text.
        Challenge first = App.getDaoSession().getChallengeDao().load(1L);
        first.setStarted(true);
        first.setDaynumber(3);
        first.setCurrentdate(new Date());
        first.update();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("challenges-loading-completed"));
        Host.idle();
        assertEquals("Day 3 of 15", text(list.getChildAt(0), R.id.progressText));

        // A locked row shows the billing connection error dialog and starts no activity, while the
        // unlocked first row opens ChallengeActivity.
        list.getChildAt(1).performClick();
        Host.idle();
        assertEquals(home.getString(R.string.billing_connection_error_title), text(ShadowDialog.getLatestDialog().findViewById(R.id.title), 0));
        assertNull(shadowOf(home).getNextStartedActivity());
        list.getChildAt(0).performClick();
        assertTrue(Host.startNext() instanceof ChallengeActivity);
    }

    @Test
    public void quizRejectsBadAnswersAndOpensThePicker() {
        ChallengeActivity challenge = open(0);
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.maxreps_quiz).getVisibility());
        assertEquals(View.GONE, challenge.findViewById(R.id.start2).getVisibility());
        // Each pair is an entry and the start of the message it must give. Empty and non-numeric
        // text give the same prompt, 0 is invalid, and 15 is too strong for this 15-day challenge.
        // 14 is then accepted.
        String[][] cases = {{"", "Please enter your max reps"}, {"12a", "Please enter your max reps"},
                {"0", "Invalid Entry"}, {"15", "You're too strong for this challenge!"}};
        for (String[] c : cases) {
            ((EditText) challenge.findViewById(R.id.maxreps_et)).setText(c[0]);
            challenge.findViewById(R.id.maxreps_save_btn).performClick();
            assertTrue(c[0], text(ShadowDialog.getLatestDialog().findViewById(R.id.msg), 0).startsWith(c[1]));
            assertNull(shadowOf(challenge).getNextStartedActivity());
        }
        ((EditText) challenge.findViewById(R.id.maxreps_et)).setText("14");
        challenge.findViewById(R.id.maxreps_save_btn).performClick();
        // peek leaves the intent queued, so only its extras are checked here.
        Intent picker = shadowOf(challenge).peekNextStartedActivity();
        assertEquals("selectchallengeexercises", picker.getStringExtra("action"));
        assertTrue(picker.getBooleanExtra("inSelectionMode", false));
    }

    @Test
    public void planIsCreatedDayByDayForProgressiveAndConstantChallenges() {
        // Challenge row 0, with squares 0 and 1 of the picker's first row, for a max of 5 reps.
        ChallengeActivity challenge = createPlan(0, 0, 1);
        assertEquals("Day 1 of 15 (Today)", text(challenge, R.id.currentdate_txv));
        assertEquals(View.GONE, challenge.findViewById(R.id.maxreps_quiz).getVisibility());
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.start2).getVisibility());
        assertEquals("100%", text(challenge, R.id.loadingProgressText));
        assertEquals(View.GONE, challenge.findViewById(R.id.loading_shield).getVisibility());
        List<Workout> days = plan(1L);
        assertEquals(15, days.size());
        for (int i = 0; i < 15; i++) {
            assertEquals(i + 1, (int) days.get(i).getChallengedaynumber());
            // Every day's entries add up to 15, and the break rounds down to a multiple of 5. Day
            // 1 (i = 0) gives 126 / 5 * 5 = 125, and day 15 (i = 14) gives 154 / 5 * 5 = 150.
            assertDay(days.get(i), 15, (2 * i + 126) / 5 * 5);
        }
        ListView list = challenge.findViewById(R.id.listview);
        assertEquals(days.get(0).getWorkoutExerciseList().size(), list.getAdapter().getCount());

        // Unlocks every challenge and restarts home so its list shows row 4 unlocked; open then
        // reads the new home.
        App.setting.setUnlocked(true);
        App.getDaoSession().getSettingDao().update(App.setting);
        home = Host.start(new Intent(home, HomeActivity.class));
        // Row 4 with one square builds challenge 5, with 365 days of 30 reps and a 90 break each.
        createPlan(4, 1);
        days = plan(5L);
        assertEquals(365, days.size());
        for (Workout day : days) {
            assertDay(day, 30, 90);
        }
    }

    @Test
    public void daysMoveAndStartChangesTheDayThenCompletionMovesOn() {
        ChallengeActivity challenge = createPlan(0, 0);
        challenge.findViewById(R.id.nextday_btn).performClick();
        assertEquals("Day 2 of 15", text(challenge, R.id.currentdate_txv));
        challenge.findViewById(R.id.previousday_btn).performClick();
        assertEquals("Day 1 of 15 (Today)", text(challenge, R.id.currentdate_txv));
        // On day 1 the previous-day button is hidden.
        assertEquals(View.GONE, challenge.findViewById(R.id.previousday_btn).getVisibility());
        challenge.findViewById(R.id.nextday_btn).performClick();
        // Starting a day other than the saved one asks to change day first; cancelling keeps day 1
        // and starts nothing.
        challenge.findViewById(R.id.start1).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("Change  Day?", text(change.findViewById(R.id.title), 0));
        change.findViewById(R.id.cancel).performClick();
        Host.idle();
        assertEquals(1, (int) stored(1L).getDaynumber());
        assertNull(shadowOf(challenge).getNextStartedActivity());

        // With OK, the change saves day 2, marks the challenge started with today's date at zero
        // time, and queues the run of day 2's workout.
        challenge.findViewById(R.id.start2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.idle();
        Challenge saved = stored(1L);
        assertEquals(2, (int) saved.getDaynumber());
        assertTrue(saved.getStarted());
        assertEquals(Helper.getDateWithZeroTime(new Date()), saved.getCurrentdate());
        Intent run = shadowOf(challenge).peekNextStartedActivity();
        assertEquals(plan(1L).get(1).getId().longValue(), run.getLongExtra("workoutid", -1));
        assertEquals("start", run.getStringExtra("status"));

        // Finishing day 2 moves the challenge on to day 3 and marks that workout completed.
        completeWithOneLoop(plan(1L).get(1), run);
        assertEquals(3, (int) stored(1L).getDaynumber());
        assertTrue(plan(1L).get(1).getCompleted());
        // The completed-day count is checked after home is started again.
        Host.start(new Intent(home, HomeActivity.class));
        assertEquals(1, (int) stored(1L).getDayscompleted());

        // Moving the saved day to 15 and finishing it completes the challenge, while the day
        // number stays at 15.
        Workout day15 = plan(1L).get(14);
        Challenge last = day15.getChallenge();
        last.setDaynumber(15);
        last.update();
        completeWithOneLoop(day15, new Intent(challenge, PerformWorkoutActivity.class)
                .putExtra("workoutid", day15.getId()).putExtra("status", "start"));
        assertEquals(15, (int) stored(1L).getDaynumber());
        assertTrue(stored(1L).getCompleted());
        ChallengeActivity reopened = Host.start(new Intent(challenge, ChallengeActivity.class).putExtra("challengeid", 1L));
        assertEquals(View.GONE, reopened.findViewById(R.id.maxreps_quiz).getVisibility());
        // Only the first 12 characters are compared, so whatever follows "Day 15 of 15" is
        // ignored.
        assertEquals("Day 15 of 15", text(reopened, R.id.currentdate_txv).substring(0, 12));
    }

    /** Leaves one rep of the day's first entry undone, so one loop completes the day. */
    private static void completeWithOneLoop(Workout day, Intent run) {
        List<WorkoutExercise> entries = day.getWorkoutExerciseList();
        for (WorkoutExercise entry : entries) {
            // Fills each entry to its target, except for one rep on the first entry, so a single
            // loop of the run finishes the day.
            entry.setCompleted(entry.getTarget() - (entry == entries.get(0) ? 1 : 0));
            entry.update();
        }
        PerformWorkoutActivity perform = Host.start(run);
        perform.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
        // Lets one clip's length of simulated time pass.
        Host.idleFor(Host.CLIP_MILLIS);
        // The completion listener is called by hand, because the shadow VideoView stores it but
        // does not play to the end.
        shadowOf((VideoView) perform.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void recreateAsksThenDeletesThePlanAndBringsTheQuizBack() {
        ChallengeActivity challenge = createPlan(0, 0);
        challenge.findViewById(R.id.nextday_btn).performClick();
        challenge.findViewById(R.id.start2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.idle();
        assertEquals(2, (int) stored(1L).getDaynumber());
        // Removes the queued run intent, so that the later getNextStartedActivity sees only
        // intents started after this point.
        shadowOf(challenge).getNextStartedActivity();
        challenge.findViewById(R.id.restartBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Re-Create All Workouts?", text(ask.findViewById(R.id.title), 0));
        ask.findViewById(R.id.cancel).performClick();
        // Cancelling deletes nothing; all 15 days remain.
        assertEquals(15, plan(1L).size());

        challenge.findViewById(R.id.restartBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The plan is deleted while the test waits for the quiz to come back, so the checks below
        // read the state after the delete.
        Host.await(() -> challenge.findViewById(R.id.maxreps_quiz).getVisibility() == View.VISIBLE);
        assertEquals(0, plan(1L).size());
        assertEquals(0, App.getDaoSession().getWorkoutExerciseDao().queryBuilder()
                .where(WorkoutExerciseDao.Properties.Challengeid.eq(1L)).count());
        assertEquals(View.GONE, challenge.findViewById(R.id.start2).getVisibility());
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.loadingProgressBar).getVisibility());
        Challenge saved = stored(1L);
        assertEquals(1, (int) saved.getDaynumber());
        assertFalse(saved.getStarted());

        // Square 0 alone builds the plan again at day 1.
        answerQuiz(challenge, 0);
        assertEquals("Day 1 of 15 (Today)", text(challenge, R.id.currentdate_txv));
        challenge.findViewById(R.id.start2).performClick();
        Host.idle();
        // No dialog is answered here: on the saved day, start2 queues the run of day 1 directly.
        assertEquals(plan(1L).get(0).getId().longValue(), shadowOf(challenge).getNextStartedActivity().getLongExtra("workoutid", -1));
    }

    private ChallengeActivity open(int row) {
        ListView list = home.findViewById(R.id.listview1);
        // Scrolls the row into view, so it has a child view. The child's index is the row's
        // position minus the first visible position.
        list.setSelection(row);
        Host.idle();
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
        return Host.startNext();
    }

    /** Opens the challenge in the given row, answers the quiz and picks the given squares. */
    private ChallengeActivity createPlan(int row, int... squares) {
        ChallengeActivity challenge = open(row);
        answerQuiz(challenge, squares);
        return challenge;
    }

    private static void answerQuiz(ChallengeActivity challenge, int... squares) {
        ((EditText) challenge.findViewById(R.id.maxreps_et)).setText("5");
        challenge.findViewById(R.id.maxreps_save_btn).performClick();
        Activity picker = Host.startNext();
        picker.findViewById(R.id.done_headerbutton).performClick();
        // Done with no square picked only shows a toast and keeps the picker open, so the picks
        // below are still made on this picker.
        assertEquals("Please select at least one exercise to add", ShadowToast.getTextOfLatestToast());
        ViewGroup firstRow = (ViewGroup) ((ListView) picker.findViewById(R.id.listview)).getChildAt(0);
        for (int square : squares) {
            // Each square is a child of the picker list's first row, chosen by its index.
            firstRow.getChildAt(square).performClick();
        }
        picker.findViewById(R.id.done_headerbutton).performClick();
        // Hands the picker's result code and intent back to the challenge, as Android would when
        // the picker finishes.
        shadowOf(challenge).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both the shield and the spinner must be gone before the plan is complete.
        Host.await(() -> challenge.findViewById(R.id.loading_shield).getVisibility() == View.GONE
                && challenge.findViewById(R.id.loadingSpinner).getVisibility() == View.GONE);
    }

    /** Each day's entries add up to the target, each with the given break. */
    private static void assertDay(Workout day, int target, int breaklength) {
        int sum = 0;
        for (WorkoutExercise entry : day.getWorkoutExerciseList()) {
            sum += entry.getTarget();
            assertEquals(breaklength, (long) entry.getBreaklength());
        }
        assertEquals(target, sum);
    }

    /**
     * Only workouts generated for the challenge, in ascending day order, so index i is day i + 1.
     */
    private static List<Workout> plan(long challengeid) {
        return App.getDaoSession().getWorkoutDao().queryBuilder()
                .where(WorkoutDao.Properties.Challengeid.eq(challengeid), WorkoutDao.Properties.Fromchallenge.eq(true))
                .orderAsc(WorkoutDao.Properties.Challengedaynumber).list();
    }

    private static Challenge stored(long id) {
        ChallengeDao dao = App.getDaoSession().getChallengeDao();
        // Detaching drops the cached entity, so the second load reads the row as it is now stored
        // instead of returning an instance that may be out of date.
        dao.detach(dao.load(id));
        return dao.load(id);
    }
}
