/*
 * Lets the user write a note for an exercise or edit an existing one, then returns the saved
 * note's id to the caller. The "existingNote" intent extra picks the mode. Edit mode loads the
 * note by "noteId" and prefills its title and text. Create mode loads the exercise by "exerciseId"
 * and prefills the title with the "exerciseName" extra. Back and save listeners are attached in
 * onResume and removed in onPause. saveNote checks both fields, updates or inserts through the
 * note DAO, and finishes with RESULT_OK and a "noteid" extra.
 */
package com.norrovex.pushups.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.Note;
import com.norrovex.pushups.dao.NoteDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;

public class CreateNoteActivity extends ParentActivity {

	private TextView toolbar_title;
	private TextView toolbar_sub_title;
	private Toolbar toolbar;
	private ImageButton edit_btn;

	private ImageButton menu_btn;
	private ImageButton save_btn;
	private ImageButton back_btn;

	private DaoSession daoSession;
	private NoteDao noteDao;

	private Exercise exercise;
	private Note note;

	private Intent intent;

	private EditText note_title;
	private TextView note_date;
	private EditText note_text;

	/**
	 * Set once in onCreate from the intent; it decides both the save path (update versus insert)
	 * and what the back button does.
	 */
	private boolean existingNote;

	private long noteId;
	private long exerciseId;

	public Date lasttimeviewed;

	private View.OnClickListener clickListener;

	private int section_level;
	private long section_name_id;
	private String section_name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; tablets keep whatever orientation the system gives.
		if(!Helper.isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

        setContentView(R.layout.activity_createnote);

		/**
		 * Setting up the toolbar
		 */
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.toolbar.setContentInsetsAbsolute(0, 0);

		this.toolbar_title = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
		this.toolbar_sub_title = (TextView) this.toolbar.findViewById(R.id.toolbar_sub_title);
		this.toolbar_sub_title.setVisibility(View.VISIBLE);

		this.daoSession = App.getDaoSession();

		this.noteDao = this.daoSession.getNoteDao();

		this.note_title = (EditText) findViewById(R.id.note_title);

		this.intent = getIntent();
		if (this.intent.getBooleanExtra("existingNote", false)) {
			this.existingNote = true;
			this.noteId = this.intent.getLongExtra("noteId", 0);

			this.note = this.noteDao.load(this.noteId);

			this.toolbar_title.setText("Edit Note");
			this.note_title.setText(this.note.getTitle());
			// The subtitle names the exercise reached through the note's exercise relation, as
			// "for " plus its name.
			this.toolbar_sub_title.setText("for " + this.note.getExercise().getName());

		} else {
			this.existingNote = false;
			this.exerciseId = this.intent.getLongExtra("exerciseId", 0);
			this.exercise = this.daoSession.getExerciseDao().load(this.exerciseId);

			this.toolbar_title.setText("New Note");
			this.note = this.noteDao.load(this.noteId);

			this.toolbar_sub_title.setText("for " + this.exercise.getName());

			this.note_title.setText(this.intent.getStringExtra("exerciseName"));
			this.note_title.setSelection(this.note_title.getText().length()); //move cursor to the end of text
		}

		this.note_date = (TextView) findViewById(R.id.note_date);
		// Shows the current date in both modes, not a date stored on the note.
		this.note_date.setText(Helper.formatDateToMdyyyy(new Date()));

		this.note_text = (EditText) findViewById(R.id.note_text);
		if (this.existingNote) {
			this.note_text.setText(this.note.getText());
			this.note_text.setSelection(this.note_text.getText().length()); //move cursor to the end of text

		}

		this.menu_btn = (ImageButton) this.findViewById(R.id.menu_button);
		this.menu_btn.setVisibility(View.GONE);

		this.save_btn = (ImageButton) this.findViewById(R.id.done_headerbutton);
		this.save_btn.setVisibility(View.VISIBLE);

		this.edit_btn = (ImageButton) this.findViewById(R.id.edit_headerbutton);

		this.back_btn = (ImageButton) this.findViewById(R.id.back_button);
		this.back_btn.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stamped on every resume, including when returning from another screen.
		this.lasttimeviewed = new Date();

		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//when user is editing an existing note, return to the caller with a cancelled result
				if(existingNote){
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
				else{
					onBackPressed();
				}
			}
		};
		this.back_btn.setOnClickListener(this.clickListener);


		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNote();
			}
		};
		this.save_btn.setOnClickListener(this.clickListener);

		// Each button keeps its own listener reference, so clearing the reused field does not
		// detach either one.
		this.clickListener = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.back_btn.setOnClickListener(null);
		this.save_btn.setOnClickListener(null);
	}

	private void saveNote() {

		long noteid;
		String noteTitle = this.note_title.getText().toString();
		String noteText = this.note_text.getText().toString();

		// If either field is empty, as Helper judges it, a toast is shown and the screen stays
		// open; nothing is written and no result is set.
		if ( Helper.isEmptyString(noteTitle) || Helper.isEmptyString(noteText)) {

			Toast.makeText(this, "Please fill out every fields before saving", Toast.LENGTH_LONG).show();

		} else {
			if (this.existingNote) {
				this.note.setTitle(noteTitle);
				this.note.setText(noteText);
				// On edit only the update time changes; the stored creation time is kept.
				this.note.setTimeupdated(new Date());
				this.noteDao.update(this.note);
				noteid = this.note.getId();
			} else {
				Note note = new Note();
				note.setExerciseid(this.exerciseId);
				note.setTitle(noteTitle);
				note.setText(noteText);
				note.setTimecreated(new Date());
				note.setTimeupdated(new Date());
				// insert returns the new row id, so both branches leave noteid holding the id of
				// the saved note.
				noteid = this.noteDao.insert(note);
			}

			//close keyboard and show a toast;
			Helper.closeKeyBoard(this);
			Toast.makeText(this, "Note Saved", Toast.LENGTH_SHORT).show();

			// The caller reads the id under "noteid"; for example, a note saved with id 12 returns
			// noteid 12 with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("noteid", noteid);
			setResult(RESULT_OK, intent);

			finish();

		}
	}

}
