/*
 * Robolectric tests of notes attached to exercises: adding them, listing them newest first,
 * opening, editing, searching, and ticking several to delete. The @Before builds a custom workout
 * named "Morning" through the screens, with two entries. option opens an entry's options dialog
 * and picks an item: item 2 leads to CreateNoteActivity and item 3 to ViewNotesActivity.
 * returnResult hands each finished screen's result back to its caller. row waits for layout, then
 * turns a list position into a visible child.
 */
package com.norrovex.pushups.activities;

import static com.norrovex.pushups.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.Note;
import com.norrovex.pushups.dao.NoteDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewNotesActivityTest {
    private WorkoutExercisesActivity workout;
    private NoteDao notes;

    /** A new user's custom workout with two entries (the first two exercises), made through the screens. */
    @Before
    public void customWorkoutWithTwoEntries() {
        HomeActivity home = Host.firstRun("female");
        notes = App.getDaoSession().getNoteDao();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        Host.idle();
        home.findViewById(R.id.add_bottom_btn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.title)).setText("Morning");
        name.findViewById(R.id.save).performClick();
        workout = Host.startNext();
        workout.findViewById(R.id.add_headerbutton).performClick();
        SelectExerciseActivity picker = Host.startNext();
        // Row 0 of the picker holds the exercise squares. Each of the first two opens a sets
        // dialog, saved with 1 set.
        ViewGroup squares = (ViewGroup) row(picker.findViewById(R.id.listview), 0);
        for (int i = 0; i < 2; i++) {
            squares.getChildAt(i).performClick();
            Dialog sets = ShadowDialog.getLatestDialog();
            ((EditText) sets.findViewById(R.id.sets)).setText("1");
            sets.findViewById(R.id.save).performClick();
        }
        picker.findViewById(R.id.done_headerbutton).performClick();
        // Handing the picker's result back makes the workout screen list the two new entries.
        returnResult(workout, picker);
    }

    @Test
    public void addANoteNeedsTitleAndText() {
        CreateNoteActivity create = option(0, 2);
        // The subtitle names the entry's exercise.
        assertEquals("for " + workoutExerciseName(0), text(create, R.id.toolbar_sub_title));
        ((EditText) create.findViewById(R.id.note_text)).setText("");
        create.findViewById(R.id.done_headerbutton).performClick();
        assertEquals("Please fill out every fields before saving", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(0, notes.count());

        ((EditText) create.findViewById(R.id.note_text)).setText("Elbows in");
        create.findViewById(R.id.done_headerbutton).performClick();
        assertTrue(create.isFinishing());
        Note note = notes.loadAll().get(0);
        // On success the screen returns RESULT_OK and the new note's id under "noteid". The note
        // is linked to the entry's exercise.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals((long) note.getId(), shadowOf(create).getResultIntent().getLongExtra("noteid", -1));
        assertEquals(workoutExerciseName(0), note.getExercise().getName());
        assertEquals("Elbows in", note.getText());
    }

    @Test
    public void viewNotesListsTheExercisesNotesNewestFirstAndOpensOne() {
        // Two notes go on entry 0's exercise and one on entry 1's. The list shows only entry 0's
        // notes, newest first.
        note(0, "First", "one");
        note(1, "Other", "two");
        note(0, "Second", "three");
        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        Exercise exercise = notes.loadAll().get(0).getExercise();
        String clip = "android.resource://" + workout.getPackageName() + "/"
                + workout.getResources().getIdentifier(exercise.getVideo_f(), "raw", workout.getPackageName());
        // The 2x2 red frame is registered at 1,000,000 microseconds, one second into the
        // exercise's raw clip. The opened note must show this frame as its image.
        ShadowMediaMetadataRetriever.addFrame(workout, Uri.parse(clip), 1000000, frame);
        ViewNotesActivity view = option(0, 3);
        assertEquals(Arrays.asList("Second", "First"), titles(view));

        tap(view, 1);
        ImageView image = view.findViewById(R.id.note_image);
        assertTrue(frame.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals("First", text(view, R.id.note_title));
        assertEquals("one", text(view, R.id.note_text));
        assertEquals(workoutExerciseName(0), text(view, R.id.exercise_name));

        // Back closes the open note and returns to the list without finishing the activity.
        view.getOnBackPressedDispatcher().onBackPressed();
        Host.idle();
        // Four notes are added with text only, making six for the exercise.
        for (String text : new String[]{"four", "five", "six", "seven"}) {
            view.findViewById(R.id.add_headerbutton).performClick();
            CreateNoteActivity create = Host.startNext();
            ((EditText) create.findViewById(R.id.note_text)).setText(text);
            create.findViewById(R.id.done_headerbutton).performClick();
            returnResult(view, create);
        }
        // A note saved with only text keeps the title the create screen started with, so the
        // newest row is titled with the exercise name.
        assertEquals(workoutExerciseName(0), text(row(list(view), 0), R.id.title));
        for (int i = 0; i < 2; i++) {
            // Selecting position 5, twice with idling in between, scrolls the list to its end
            // before the count is read.
            list(view).setSelection(5);
            Host.idle();
        }
        assertEquals(6, list(view).getCount());
    }

    @Test
    public void editSavesTheNoteAndMovesItUp() {
        note(0, "Old", "before");
        note(0, "New", "text");
        ViewNotesActivity view = option(0, 3);
        // "Old" is the older note, so it sits at position 1.
        tap(view, 1);
        view.findViewById(R.id.edit_headerbutton).performClick();
        CreateNoteActivity edit = Host.startNext();
        assertEquals("Old", text(edit, R.id.note_title));
        ((EditText) edit.findViewById(R.id.note_text)).setText("after");
        edit.findViewById(R.id.done_headerbutton).performClick();
        returnResult(view, edit);
        assertEquals("after", text(view, R.id.note_text));
        Note old = notes.queryBuilder().where(NoteDao.Properties.Title.eq("Old")).unique();
        // Saving the edit stamps an update time later than the creation time.
        assertTrue(old.getTimeupdated().after(old.getTimecreated()));

        view.getOnBackPressedDispatcher().onBackPressed();
        Host.idle();
        // After the edit "Old" moves above "New", so the list is ordered by last change.
        assertEquals(Arrays.asList("Old", "New"), titles(view));
    }

    @Test
    public void searchNarrowsTheListAndOpensTheTappedResult() {
        note(0, "Push form", "elbows");
        note(1, "Other form", "hips");
        note(0, "Breathing", "exhale");
        ViewNotesActivity view = option(0, 3);
        SearchView search = view.findViewById(R.id.searchView);
        view.findViewById(R.id.searchbutton).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        // "form" also matches "Other form", but that note belongs to another exercise, so only
        // "Push form" is listed.
        search.setQuery("form", false);
        Host.idle();
        assertEquals(Arrays.asList("Push form"), titles(view));

        // Tapping position 0 of the filtered list opens that result.
        tap(view, 0);
        assertEquals("Push form", text(view, R.id.note_title));
    }

    @Test
    public void longPressTicksAndDeletesNotes() {
        // Eight notes A to H, shown newest first, so row 0 is H and row 2 is F.
        for (String title : new String[]{"A", "B", "C", "D", "E", "F", "G", "H"}) {
            note(0, title, title.toLowerCase());
        }
        ViewNotesActivity view = option(0, 3);
        ListView list = list(view);
        // A long press enters selection mode and shows the delete button. Back then leaves that
        // mode instead of finishing.
        longPress(list, row(list, 0));
        assertEquals(View.VISIBLE, view.findViewById(R.id.delete_headerbutton).getVisibility());
        back(view);
        assertEquals(View.GONE, view.findViewById(R.id.delete_headerbutton).getVisibility());
        assertFalse(view.isFinishing());

        longPress(list, row(list, 0));
        // Ticks H and F.
        row(list, 0).findViewById(R.id.checkbox).performClick();
        row(list, 2).findViewById(R.id.checkbox).performClick();
        // Scrolling three row heights makes the list reuse its row views. The ticks must follow
        // the notes, so among the visible rows only H and F are checked.
        for (int i = 0; i < 3; i++) {
            list.scrollListBy(list.getChildAt(0).getHeight());
            Host.idle();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.title);
            assertEquals(title, title.equals("H") || title.equals("F"), ((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        view.findViewById(R.id.delete_headerbutton).performClick();
        Host.idle();
        // Deleting removes the two ticked notes from both the list and the database, leaving 6.
        // With no selection left, back finishes the screen.
        assertEquals(6, list.getCount());
        assertEquals(0, notes.queryBuilder().where(NoteDao.Properties.Title.in("H", "F")).count());
        assertEquals(6, notes.count());
        back(view);
        assertTrue(view.isFinishing());
    }

    private static void back(Activity view) {
        // A down event followed by an up event makes up a full press of the back key.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    /** Picks an item of the entry row's options dialog and starts the activity it asks for. */
    private <T extends Activity> T option(int entry, int item) {
        row(workout.findViewById(R.id.listview), entry).findViewById(R.id.option).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        shadowOf(items).performItemClick(item);
        return Host.startNext();
    }

    /** Adds a note to an entry's exercise through "Add A Note". */
    private void note(int entry, String title, String text) {
        CreateNoteActivity create = option(entry, 2);
        ((EditText) create.findViewById(R.id.note_title)).setText(title);
        ((EditText) create.findViewById(R.id.note_text)).setText(text);
        create.findViewById(R.id.done_headerbutton).performClick();
        returnResult(workout, create);
    }

    private String workoutExerciseName(int entry) {
        return text(row(workout.findViewById(R.id.listview), entry), R.id.title);
    }

    /** Hands a finished activity's result to the one that started it, as Android would. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the starting intent, the result code and the result data to the caller's
        // onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.idle();
    }

    private static ListView list(Activity view) {
        return view.findViewById(R.id.drawerlistview);
    }

    private static List<String> titles(Activity view) {
        ListView list = list(view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(text(row(list, i), R.id.title));
        }
        return titles;
    }

    private static View row(ListView list, int position) {
        Host.idle();
        // Idling first lets the list lay out. The position is offset because children exist only
        // for visible rows.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(Activity view, int position) {
        // Fetching the row waits for layout before the click is performed.
        row(list(view), position);
        shadowOf(list(view)).performItemClick(position);
        Host.idle();
    }



    private static void longPress(View list, View child) {
        // The touch lands 10 px inside the child's top-left corner.
        float x = child.getLeft() + 10, y = child.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The hold lasts the long-press timeout plus the tap timeout plus 50 ms, so the long press
        // fires before the up event.
        Host.idleFor(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }
}
