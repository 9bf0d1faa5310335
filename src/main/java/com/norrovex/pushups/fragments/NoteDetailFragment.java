/*
 * Shows one stored note in detail. onCreate loads the note whose id arrives in the arguments.
 * onCreateView fills the header with the note's exercise name, its target muscle and a still frame
 * from that exercise's video, then the note's title, text and date. onResume wires the header to
 * open the exercise screen and, in single-panel mode, the back and edit buttons; onPause detaches
 * the header listener. When the note editor returns RESULT_OK under request code 0, the note is
 * reloaded by id and its text fields are refreshed.
 */
package com.norrovex.pushups.fragments;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.CreateNoteActivity;
import com.norrovex.pushups.activities.ViewExerciseActivity;
import com.norrovex.pushups.activities.ViewNotesActivity;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.Note;
import com.norrovex.pushups.dao.NoteDao;
import com.norrovex.pushups.helpers.Helper;
import com.google.gson.Gson;

/**
 * Requires a ViewNotesActivity host and arguments holding "noteId" and "twoPanels"; rootView,
 * toolbar, title and the header buttons are fields inherited from ParentFragment.
 */
public class NoteDetailFragment extends ParentFragment {

    private TextView exercise_name_txv, exercise_subtitle_txv, note_date_txv, note_text_txv, note_title_txv;


    private ImageView note_image;
    private ScrollView parentview;

    private View.OnClickListener clickListener;
    private View.OnTouchListener onTouchListener;

    private DaoSession daoSession;
    private NoteDao noteDao;
    /**
     * An id of -1 means no note: note stays null, the edit button is hidden and no header content
     * is filled in.
     */
    private long noteId;
    private LinearLayout note_header;
    /**
     * Request code for the exercise screen; onActivityResult only acts on code 0 from the note
     * editor, so results under this code change nothing here.
     */
    protected static int EDITEXERCISE_REQUEST = 1;
    boolean twoPanels = false;
    private Fragment fragment;
    private Note note;
    private Exercise exercise;
    private boolean options_opened = false;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private boolean firstLaunch = true;
    private ViewNotesActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.title = "Notes";
        this.fragment = this;

        // The cast throws ClassCastException if another activity hosts the fragment; this
        // reference supplies the package name, resources and editor intents below.
        activity = (ViewNotesActivity) getActivity();

        daoSession = App.getDaoSession();
        noteDao = daoSession.getNoteDao();

        Bundle bundle = getArguments();
        // getArguments() must not be null; if "noteId" is missing, getLong gives 0, which is not
        // the -1 sentinel, so a load of id 0 is attempted.
        this.noteId = bundle.getLong("noteId");
        this.twoPanels = bundle.getBoolean("twoPanels");

        if(noteId!=-1){
            note = noteDao.load(noteId);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // ParentFragment inflates the layout and sets rootView, toolbar and the header buttons
        // read below, so none of them may be touched before this call.
        super.onCreateView(R.layout.fragment_detail_notes, inflater, container, savedInstanceState);


        if(twoPanels){
            addHeaderButton.setVisibility(View.VISIBLE);
       }

        menubutton = (ImageButton) toolbar.findViewById(R.id.menu_button);
        backbutton = (ImageButton) toolbar.findViewById(R.id.back_button);

        // In single-panel mode this screen stands alone, so the menu button gives way to a back
        // button.
        if(!twoPanels){
            menubutton.setVisibility(View.GONE);
            backbutton.setVisibility(View.VISIBLE);
        }

        parentview = (ScrollView) rootView.findViewById(R.id.parentview);

        editHeaderButton = (ImageButton) toolbar.findViewById(R.id.edit_headerbutton);

        // Editing is offered only when a note was actually loaded.
        if(note!=null)
            editHeaderButton.setVisibility(View.VISIBLE);
        else
            editHeaderButton.setVisibility(View.GONE);

        exercise_name_txv = (TextView) rootView.findViewById(R.id.exercise_name);
        exercise_subtitle_txv = (TextView) rootView.findViewById(R.id.exercise_subtitle);

        note_image = (ImageView) rootView.findViewById(R.id.note_image);
        note_title_txv = (TextView) rootView.findViewById(R.id.note_title);
        note_text_txv = (TextView) rootView.findViewById(R.id.note_text);
        note_date_txv = (TextView) rootView.findViewById(R.id.note_date);

        note_header = (LinearLayout) rootView.findViewById(R.id.detail_header);

        if(note!= null){

            note_header.setVisibility(View.VISIBLE);

            // The note must have an exercise; it is kept in a field so startExerciseActivity can
            // serialize it later.
            exercise = note.getExercise();
            exercise_name_txv.setText(exercise.getName());
            exercise_subtitle_txv.setText(exercise.getTargetmuscle());

            // A gender setting of "female" picks the female video resource name and any other
            // value picks the male one; the name is resolved to a raw resource id, which builds an
            // android.resource URI.
            int rawResourceId = Helper.getRawResourceIdFromResourceIdString(activity, App.setting.getGender().equals("female") ? exercise.getVideo_f() : exercise.getVideo_m());
            Uri videouri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + rawResourceId);
            if(videouri!=null){
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(activity, videouri);
                // Takes the frame closest to 1,000,000 µs, one second into the video, as the
                // preview image.
                Bitmap bmFrame = mediaMetadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                note_image.setImageBitmap(bmFrame);
                // The retriever is only needed for this single frame, so it is released straight
                // away.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }

            note_title_txv.setText(note.getTitle());
            note_text_txv.setText(note.getText());
            note_date_txv.setText(Helper.formatDateToMdyyyy(note.getTimeupdated()));


            editHeaderButton.setEnabled(true);

        }

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The back button is only visible in single-panel mode, so it only gets a listener there.
        if(!twoPanels){
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    simulateBackButton();

                }
            };
            backbutton.setOnClickListener(clickListener);
        }

        onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        onTouchListener = null;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startExerciseActivity();
            }
        };

        // Tapping the header opens the exercise screen for the note's exercise.
        note_header.setOnClickListener(clickListener);
        note_header.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote();
            }
        };

        // In two-panel mode no edit listener is set on this fragment's button.
        if(!twoPanels)
            editHeaderButton.setOnClickListener(clickListener);

        firstLaunch = false;

    }

    @Override
    public void onPause() {
        super.onPause();


       // Detaching in onPause stops header taps from opening the exercise screen while the
       // fragment is paused; onResume attaches a new listener.
       note_header.setOnClickListener(null);
       note_header.setOnClickListener(null);

        parentview.setOnTouchListener(null);

    }


    /**
     * Passes the exercise as Gson JSON under "exercise" with "isInCreatingNewExercise" false; it
     * does nothing without a loaded note.
     */
    private void startExerciseActivity() {

        if (note != null) {

            intent = new Intent(getActivity(), ViewExerciseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            int requestCode = EDITEXERCISE_REQUEST;
            intent.putExtra("exercise", new Gson().toJson(exercise));
            intent.putExtra("isInCreatingNewExercise", false);
            startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Returns the distance between the first two touch pointers, or 0 with fewer than two;
     * pointers at (0,0) and (3,4) give 5.0.
     */
    private double spacing(MotionEvent event) {
        double result = 0;
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result = Math.sqrt(x * x + y * y);
        }
        return result;
    }


    /**
     * Instrumentation's synchronous key sending may not run on the main thread, so a new thread
     * injects a soft-left press and then a back press.
     */
    private void simulateBackButton(){

        new Thread(new Runnable() {
            public void run() {

                Instrumentation m_Instrumentation = new Instrumentation();
                m_Instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_SOFT_LEFT);
                m_Instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

            }
        }).start();
    }



    /**
     * Opens the note editor in existing-note mode for noteId; request code 0 is the one
     * onActivityResult reacts to.
     */
    private void editNote(){

        if(note!=null){
            Intent intent = new Intent(activity, CreateNoteActivity.class);

            intent.putExtra("existingNote", true);
            intent.putExtra("noteId", noteId);

            startActivityForResult(intent, 0);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor refreshes the view. Reloading by id picks up the saved
        // title, text and update date; the exercise header and image stay as they were.
        if(resultCode == Activity.RESULT_OK && requestCode == 0){

            //check if edited
            note = noteDao.load(noteId);

            note_title_txv.setText( note.getTitle());
            note_text_txv.setText(note.getText());
            note_date_txv.setText(Helper.formatDateToMdyyyy( note.getTimeupdated()));

        }
    }
}
