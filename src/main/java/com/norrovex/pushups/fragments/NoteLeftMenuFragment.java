/*
 * Lists notes for one exercise, given by the "exerciseid" argument, or all notes when none is
 * given, ordered by update time with the newest first. getNotes fetches every note updated before
 * a timestamp cursor and moves the cursor to the oldest note it got, and scrolling to the end of
 * the list calls it again. Search puts a filtered list into the adapter, and closing or clearing
 * the search restores the full list. A long press switches the list into delete mode, where the
 * toolbar delete button removes the checked notes and the back key leaves the mode. Tapping a note
 * hands its id to the activity, and results from the editor or the exercise selector reload the
 * list.
 */
package com.norrovex.pushups.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.CreateNoteActivity;
import com.norrovex.pushups.activities.SelectExerciseActivity;
import com.norrovex.pushups.activities.ViewNotesActivity;
import com.norrovex.pushups.adapters.NotesListAdapter;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.Note;
import com.norrovex.pushups.dao.NoteDao;
import com.norrovex.pushups.helpers.Helper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteLeftMenuFragment extends ParentFragment {

    /**
     * These are request codes. Note creation is also started under SELECTEXERCISETOADDNOTETO, so
     * onActivityResult tells the selector's reply from the creator's reply by which extra is set.
     */
    private static final int EDITNOTE = 0;
    private static final int SELECTEXERCISETOADDNOTETO = 1;

    private ViewNotesActivity activity;
    private ListView drawerlistview;
    private NoteDao noteDao;

    private NoteLeftMenuFragment thisfragment;
    private NotesListAdapter notesListAdapter;
    private List<Note> notesList;
    private List<Note> searchList;
    private LinearLayout footer_loading;

    private boolean twoPanels = false;
    private boolean issearching = false;
    private int current_position=0;
    /**
     * Id of the last tapped note; editNote opens it, and after an edit it is selected again. It
     * stays 0 until a note is tapped.
     */
    private long current_noteid;
    private View view;
    private boolean searchmode = false;
    private Exercise exercise;
    private String querytext;
    private boolean firstLaunch = true;
    /**
     * reachtheendofcollection stops scroll loading once a query comes back empty;
     * isloading_collection blocks a second load while one is running.
     */
    private boolean reachtheendofcollection = false;
    private boolean isloading_collection = false;
    /**
     * Paging cursor in epoch milliseconds: only notes updated strictly before it are fetched, and
     * 0 disables scroll loading.
     */
    private long lastloadedcollectiondate = 0;
    /**
     * -1 means all notes; any other value limits every query to that exercise.
     */
    private long exerciseid = -1;
    private TextView empty_list_view;
    private View.OnKeyListener onKeyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (ViewNotesActivity) getActivity();
        thisfragment = this;

        daoSession = App.getDaoSession();
        noteDao = daoSession.getNoteDao();

        Bundle bundle = getArguments();
        this.twoPanels = bundle.getBoolean("twoPanels");

        this.exerciseid = bundle.getLong("exerciseid", -1);
        // This load runs even for -1; exercise is only read when exerciseid is not -1.
        this.exercise = daoSession.getExerciseDao().load(exerciseid);

        if(exerciseid!=-1)
            this.title = "Notes";
        else
            this.title = "All Notes";


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(R.layout.fragment_leftmenu_notes, inflater, container, savedInstanceState);

        empty_list_view = (TextView) rootView.findViewById(R.id.empty_list_view);

        addHeaderButton.setVisibility(View.VISIBLE);

        this.drawerlistview  = (ListView) rootView.findViewById(R.id.drawerlistview);

        footer_loading = (LinearLayout) inflater.inflate(R.layout.footer_loading, null);

        searchplate = searchView.findViewById(R.id.search_plate);
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);

        searchView.setQueryHint("Search Notes...");
        searchbutton.setVisibility(View.VISIBLE);
        // The search button hides the toolbar title and opens the SearchView already expanded.
        searchbutton.setOnClickListener(v -> {
            toolbar_title.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
        });

        searchplate.setBackgroundResource(R.drawable.search_textfield_plate);

        View closeButton = searchView.findViewById(R.id.search_close_btn);

        // The close button gets a fixed 70-pixel width and the full height of the search field.
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT));
        closeButton.setPadding(10,10,10,10);

        menubutton = (ImageButton) toolbar.findViewById(R.id.menu_button);
        backbutton = (ImageButton) toolbar.findViewById(R.id.back_button);

        // An exercise-scoped list shows a back button and the subtitle "for <exercise name>"; the
        // all-notes list shows the menu button.
        if(exerciseid!=-1){
            menubutton.setVisibility(View.GONE);
            backbutton.setVisibility(View.VISIBLE);
            toolbar_sub_title.setVisibility(View.VISIBLE);
            toolbar_sub_title.setText("for " + exercise.getName());
        }
        else{
            menubutton.setVisibility(View.VISIBLE);
            backbutton.setVisibility(View.GONE);
        }

        editHeaderButton = (ImageButton) toolbar.findViewById(R.id.edit_headerbutton);
        delete_btn = (ImageButton) toolbar.findViewById(R.id.delete_headerbutton);

        noteDao = daoSession.getNoteDao();
        // The lists are created anew with each view, so a recreated view starts empty; notesList
        // was just created, so the loading footer starts hidden.
        notesList = new ArrayList<Note>();
        searchList = new ArrayList<Note>();

        if(notesList.size()==0){
            footer_loading.setVisibility(View.GONE);
        }

        // The adapter holds notesList itself, so getNotes can append to that list and then notify
        // the adapter.
        notesListAdapter = new NotesListAdapter(this, notesList);

        drawerlistview.setAdapter(notesListAdapter);
        // The cursor starts at the current time, so the first getNotes call fetches every note
        // updated before this moment.
        lastloadedcollectiondate = new Date().getTime();

        getNotes();

        return rootView;

    }


    /**
     * The query has no row limit, so one call returns everything older than the cursor. For
     * example, with notes at 300, 200 and 100 and a cursor of 500, all three load and the cursor
     * becomes 100. The next call finds nothing before 100 and marks the end of the collection.
     */
    private void getNotes(){


        List<Note> queryResult;

        if(exerciseid!=-1){
            queryResult = noteDao.queryBuilder().
                    where(NoteDao.Properties.Exerciseid.eq(exerciseid), NoteDao.Properties.Timeupdated.lt(lastloadedcollectiondate))
                    .orderDesc(NoteDao.Properties.Timeupdated).list();
        }
        else{
            queryResult = noteDao.queryBuilder().
                    where(NoteDao.Properties.Timeupdated.lt(lastloadedcollectiondate))
                    .orderDesc(NoteDao.Properties.Timeupdated).list();
        }

        if(queryResult.size()> 0){

            // The results are sorted newest first, so the last element is the oldest, and its time
            // becomes the next cursor.
            lastloadedcollectiondate = queryResult.get(queryResult.size()-1).getTimeupdated().getTime();
            notesList.addAll(notesList.size(), queryResult);
            notesListAdapter.notifyDataSetChanged();

        }
        else{
            reachtheendofcollection = true;
        }

        // The loading flag and footer are reset whether or not any rows came back, so a later
        // scroll can trigger another load.
        isloading_collection = false;
        footer_loading.setVisibility(View.GONE);

        checkIfListIsEmpty();

    }


    /**
     * Matches searchtext anywhere in the title or text through SQL LIKE, so % and _ typed by the
     * user act as wildcards. An empty result empties the list.
     */
    private void searchNotes(String searchtext){

        searchmode = true;

        List<Note> queryResult;

        if(exerciseid!=-1){

            queryResult = noteDao.queryBuilder()
                    .where(NoteDao.Properties.Exerciseid.eq(exerciseid),
                            noteDao.queryBuilder()
                                    .or(NoteDao.Properties.Title.like("%" + searchtext + "%"),
                                            NoteDao.Properties.Text.like("%" + searchtext + "%"))).build().list();

        }else{
            queryResult = noteDao.queryBuilder()
                    .where(noteDao.queryBuilder()
                            .or(NoteDao.Properties.Title.like("%" + searchtext + "%"),
                                    NoteDao.Properties.Text.like("%" + searchtext + "%"))).build().list();
        }

        // searchList is refilled in place rather than replaced, so the adapter keeps the same list
        // object between searches.
        searchList.clear();
        searchList.addAll(queryResult);
        // The adapter now shows searchList; clearing or closing the search hands notesList back.
        notesListAdapter.setData(searchList);
        notesListAdapter.notifyDataSetChanged();

    }


    @Override
    public void onResume() {
        super.onResume();

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {


                if(!reachtheendofcollection) {

                    // For example, with first 12, visibleCount 8 and totalCount 20, lastInScreen
                    // is 20, which is at least 19, so a load starts. The totalCount > visibleCount
                    // check skips lists that fit on one screen.
                    int lastInScreen = first + visibleCount;
                    if (!isloading_collection && lastloadedcollectiondate != 0 && !issearching) {

                        // load the next page once the end of the list is in view
                        if(totalCount > visibleCount){
                            if(lastInScreen >= totalCount - 1){

                                isloading_collection = true;
                                footer_loading.setVisibility(View.VISIBLE);
                                getNotes();

                            }
                        }

                    }

                }

            }
        };

        drawerlistview.setOnScrollListener(onScrollListener);

        AdapterView.OnItemClickListener onItemClickListener  = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The note comes from the adapter, so while searching it comes from the list the
                // adapter is showing at the time.
                Note note = notesListAdapter.getItem(position);

                current_position = position - 1;
                current_noteid = note.getId();

                // The activity decides how to show the selected note.
                activity.onItemSelected(current_noteid);

            }
        };

        drawerlistview.setOnItemClickListener(onItemClickListener);

        searchOncloseListener = new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {

                issearching = false;

                toolbar_title.setVisibility(View.VISIBLE);
                notesListAdapter.setData(notesList);


                // Returning false lets the SearchView carry out its own collapse after the full
                // list is restored.
                return false;
            }
        };

        searchView.setOnCloseListener(searchOncloseListener);
        // Only the field is cleared; the listener stays registered on searchView until onPause
        // removes it.
        searchOncloseListener = null;
        clickListener = null;

        SearchView.OnQueryTextListener onQueryTextListener  = new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because results already update on every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Each non-empty change runs a database search; empty text puts the full notesList
                // back in the adapter.
                if(!Helper.isEmptyString(newText)){
                    searchNotes(newText);
                }
                else{
                    notesListAdapter.setData(notesList);
                }

                return false;
            }
        };

        searchView.setOnQueryTextListener(onQueryTextListener);

        // In two-panel mode the edit button opens the last tapped note in the editor.
        if(twoPanels){
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editNote();
                }
            };
            editHeaderButton.setOnClickListener(clickListener);
        }

        clickListener = null;

        AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                delete_btn.setVisibility(View.VISIBLE);

                // A long press builds a fresh adapter over notesList in delete mode, so search
                // results on screen are replaced by the full list. The pressed row is not selected
                // by this code.
                notesListAdapter = new NotesListAdapter(thisfragment, notesList);
                notesListAdapter.setInDeleteMode(true);
                drawerlistview.setAdapter(notesListAdapter);
                notesListAdapter.notifyDataSetChanged();

                return true;
            }
        };

        drawerlistview.setOnItemLongClickListener(longClickListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelectedNotes();
            }
        };

        delete_btn.setOnClickListener(clickListener);

        // The root view must take focus in touch mode to receive the key events that onKeyListener
        // handles.
        view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        onKeyListener = new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // The result of onBackPressed is passed on, so the back that leaves delete mode
                // is consumed and does not also close the screen.
                return onBackPressed(v, keyCode, event);
            }
        };

        view.setOnKeyListener(onKeyListener);


        firstLaunch= false;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In an exercise-scoped list a new note is created directly for that exercise;
                // otherwise the user first picks an exercise.
                if(exerciseid!=-1){
                    startCreateNoteActivity(exerciseid);
                }
                else{
                    selectExerciseToAddNoteTo();
                }

            }
        };

        addHeaderButton.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        };

        backbutton.setOnClickListener(clickListener);

    }

    @Override
    public void onPause() {
        super.onPause();

        // These listeners are removed while paused; onResume registers new ones, and the key
        // listener is removed as well.
        drawerlistview.setOnItemClickListener(null);
        searchView.setOnClickListener(null);
        searchView.setOnCloseListener(null);
        searchView.setOnQueryTextListener(null);
        menubutton.setOnClickListener(null);

        // unreg listener
        view.setOnKeyListener(null);

    }

    /**
     * Opens the editor for current_noteid under EDITNOTE; the reload after a successful edit
     * happens in onActivityResult.
     */
    private void editNote(){

        Intent intent = new Intent(activity, CreateNoteActivity.class);

        intent.putExtra("existingNote", true);
        intent.putExtra("noteId", current_noteid);

        startActivityForResult(intent, EDITNOTE);

    }

    private void selectExerciseToAddNoteTo() {

        Intent intent = new Intent(getActivity(), SelectExerciseActivity.class);

        intent.putExtra("inSelectionMode", true);
        intent.putExtra("action", "addnotetoexercise");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivityForResult(intent, SELECTEXERCISETOADDNOTETO);

    }

    private void startCreateNoteActivity(long exerciseid) {

        // The exercise must exist, because its id and name are read to fill the editor's extras.
        Exercise exercise_res = daoSession.getExerciseDao().load(exerciseid);

        Intent intent = new Intent(activity, CreateNoteActivity.class);

        intent.putExtra("exerciseId", exercise_res.getId());
        intent.putExtra("exerciseName", exercise_res.getName());
        intent.putExtra("existingNote", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The creator's result arrives under this request code; if it carries "noteid", the list
        // is reloaded.
        startActivityForResult(intent, SELECTEXERCISETOADDNOTETO);

    }

    /** The notes of the exercise (every note when none is set), newest first. */
    private List<Note> notesOfExercise() {
        // The list has no row limit and is ordered newest first; a condition on the exercise is
        // added only when one is set.
        QueryBuilder<Note> query = noteDao.queryBuilder();
        if(exerciseid!=-1)
            query.where(NoteDao.Properties.Exerciseid.eq(exerciseid));
        return query.orderDesc(NoteDao.Properties.Timeupdated).list();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==EDITNOTE && resultCode==Activity.RESULT_OK){
            // Reloads the notes (of the exercise, if one is set), newest first, then reselects the
            // edited note.
            notesList.clear();
            notesList.addAll(notesOfExercise());
            notesListAdapter.notifyDataSetChanged();
            activity.onItemSelected(current_noteid);
        }
        else if(requestCode==SELECTEXERCISETOADDNOTETO && resultCode == Activity.RESULT_OK){

            // data must not be null with RESULT_OK here. An "exerciseid" extra comes from the
            // selector and opens the note creator; a "noteid" extra means a note was created.
            long exercise_id = data.getLongExtra("exerciseid", -1);
            long noteid = data.getLongExtra("noteid", -1);

            if(exercise_id!=-1){

                startCreateNoteActivity(exercise_id);

            }
            else if(noteid!=-1){

                // The cursor is reset to now, as if the list had just been loaded. Every note is
                // loaded below, so scrolling to the end loads none again.
                lastloadedcollectiondate = new Date().getTime();
                reachtheendofcollection = true;
                notesList.clear();
                notesList.addAll(notesOfExercise());
                // A fresh adapter replaces any search or delete-mode adapter, so the reloaded full
                // list is what appears on screen.
                notesListAdapter = new NotesListAdapter(this, notesList);
                drawerlistview.setAdapter(notesListAdapter);
                notesListAdapter.notifyDataSetChanged();
                checkIfListIsEmpty();

            }
        }
    }


    /**
     * The checked notes are removed from the shown list and from the database. Delete mode then
     * ends and the delete button hides, even when nothing was checked.
     */
    private void deleteSelectedNotes(){

        List<Note> notes_to_delete = notesListAdapter.getSelectedNotes();
        if(notes_to_delete!=null && notes_to_delete.size()>0){
            for(Note note : notes_to_delete){
                notesList.remove(note);
                noteDao.delete(note);
            }
        }

        notesListAdapter.setInDeleteMode(false);
        notesListAdapter.notifyDataSetChanged();
        delete_btn.setVisibility(View.GONE);

        checkIfListIsEmpty();

    }


    /**
     * While in delete mode, only the release of the back key is consumed. Every other key, and the
     * key press itself, returns false and goes to normal handling.
     */
    public boolean onBackPressed( View v, int keyCode, KeyEvent event ) {

        if(notesListAdapter.isInDeleteMode()){
            if( event.getAction() == KeyEvent.ACTION_UP && keyCode ==  KeyEvent.KEYCODE_BACK )
            {
                notesListAdapter.setInDeleteMode(false);
                notesListAdapter.notifyDataSetChanged();
                delete_btn.setVisibility(View.GONE);

                return true;
            }
        }

        return false;
    }

    /**
     * An empty notesList swaps the list view for the empty-list message; otherwise the list is
     * shown and the message hidden.
     */
    private void checkIfListIsEmpty(){

        if(notesList.size()==0)
            showEmptyListMessage();
        else
            hideEmptyListMessage();
    }

    private void showEmptyListMessage(){
        drawerlistview.setVisibility(View.GONE);
        empty_list_view.setVisibility(View.VISIBLE);
    }

    private void hideEmptyListMessage(){
        empty_list_view.setVisibility(View.GONE);
        drawerlistview.setVisibility(View.VISIBLE);
    }

}
