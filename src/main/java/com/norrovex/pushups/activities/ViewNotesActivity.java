/*
 * Hosts a notes screen that shows a list fragment and, when the layout has a detail container, a
 * detail fragment beside it inside a drawer locked open. onCreate reads an optional exercise id
 * from the intent and builds the list fragment with that id and the panel mode. In two-panel mode
 * it also puts an empty detail (note id -1) on the right. onItemSelected is public, for callers
 * outside this class, and either swaps the right-hand detail or, on one panel, replaces the list
 * with the detail and pushes that on the back stack. onResume reads the drawer width once, then
 * shifts and sizes the detail pane so the two panes sit side by side.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.NoteDao;
import com.norrovex.pushups.fragments.NoteDetailFragment;
import com.norrovex.pushups.fragments.NoteLeftMenuFragment;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;

public class ViewNotesActivity extends ParentActivity{

    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private LinearLayout layout_container;
    private FrameLayout leftmenufragment_container, detailfragment_container;
    private FragmentManager fragmentManager;
    private boolean twoPanels = false;
    private NoteLeftMenuFragment leftMenuFragment;
    private NoteDetailFragment detailFragment;
    private ImageButton menubutton, backbutton;
    private LayoutInflater inflater;
    private ListView menu_listview;
    private FrameLayout menu_header;
    private int menuwidth;
    private boolean firstOpening = true;
    private Long current_noteId;
    private DaoSession daoSession;
    private NoteDao noteDao;
    private static String _ID = "_id";
    private View leftmenu;
    private View.OnClickListener clickListener;
    public TextView profilename;
    private Activity activity;
    private long exerciseid = -1;
    public Date lasttimeviewed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null){
            // -1 is the default for "no exercise"; when the extra is absent or -1, exerciseid
            // keeps its initial -1 and that value reaches the list fragment.
            if(intent.getLongExtra("exerciseid", -1) != -1){
                exerciseid = intent.getLongExtra("exerciseid", -1);
            }
        }
        activity = this;
        // Phones are held in portrait; only tablets may rotate.
        if(!Helper.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_notes);

        daoSession = App.getDaoSession();
        noteDao = daoSession.getNoteDao();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notes");
        setSupportActionBar(toolbar);

        layout_container =  findViewById(R.id.layout_container);
        leftmenufragment_container = findViewById(R.id.leftmenufragment_container);
        detailfragment_container =  findViewById(R.id.detailfragment_container);


        fragmentManager = getSupportFragmentManager();

        //If this view has a detail_container, then it is in 2 panels mode
        if (detailfragment_container != null) {
            twoPanels = true;

            //Initialize the navdrawer
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Locking the drawer open with a transparent scrim keeps the list on screen as a fixed
            // left pane rather than a sliding overlay.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        }

        // The list fragment goes into leftmenufragment_container in both modes; its arguments
        // carry the panel mode and the exercise id (-1 when none).
        leftMenuFragment = new NoteLeftMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean("twoPanels", twoPanels);
        args.putLong("exerciseid", exerciseid);
        leftMenuFragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.leftmenufragment_container, leftMenuFragment)
                .commit();

        if(twoPanels){
            //Put an empty note detail on the right
            detailFragment = new NoteDetailFragment();

            Bundle args2 = new Bundle();
            args2.putLong("noteId", -1l);
            args2.putBoolean("twoPanels", twoPanels);
            detailFragment.setArguments(args2);
            fragmentManager.beginTransaction()
                    .replace(R.id.detailfragment_container, detailFragment)
                    .commit();

        }

    }



    @Override
    protected void onResume(){
        super.onResume();
        if(twoPanels){

            // The drawer is opened on every resume, not only the first.
            mDrawerLayout.openDrawer(Gravity.LEFT);
            // firstOpening limits the width read and the resize to the first resume, while the
            // translation below is reapplied each time; e.g. a 320 px menu shifts the detail pane
            // 320 px to the right.
            if(firstOpening){
                // This is the width declared in the container's layout params, not a measured
                // width, so it is a pixel value only when the layout gives a fixed width.
                menuwidth = ((DrawerLayout.LayoutParams) leftmenufragment_container.getLayoutParams()).width;
                resizeDetailView();

                firstOpening = false;
            }
            detailfragment_container.setTranslationX(menuwidth);

        }

        // Public timestamp of the latest time this screen came to the foreground.
        lasttimeviewed = new Date();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // mDrawerLayout is assigned only in two-panel mode, so the listener is cleared only in
        // that mode.
        if(twoPanels)
            mDrawerLayout.setDrawerListener(null);

    }


    /**
     * current_noteId remembers the selected id; each selection builds a new detail fragment for
     * it.
     */
    public void onItemSelected(long id) {
        detailFragment = new NoteDetailFragment();

        Bundle args = new Bundle();


        args.putLong("noteId", id);
        current_noteId = id;

        args.putBoolean("twoPanels", twoPanels);
        detailFragment.setArguments(args);

        //In two-pane mode, show the detail view in this activity by adding or replacing the detail fragment using a fragment transaction.
        if (twoPanels) {
            fragmentManager.beginTransaction()
                    .replace(R.id.detailfragment_container, detailFragment)
                    .commit();
            // Runs the replace now, so the new fragment's view is the container's first child
            // before resizeDetailView reads getChildAt(0).
            fragmentManager.executePendingTransactions();

            //resize the width of detail_container
            resizeDetailView();
        } else {
            // On one panel the detail replaces the list in the same container with slide
            // animations, and addToBackStack lets Back bring the list back.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.leftmenufragment_container, detailFragment).addToBackStack(null).commit();

        }
    }
    /**
     * Needs the detail container to already hold a child view with FrameLayout params, so it may
     * run only after the detail fragment's view is attached.
     */
    public void resizeDetailView(){
        //Resize the detail fragment width
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) detailfragment_container.getChildAt(0).getLayoutParams();
        // e.g. a 1280 px wide screen with a 320 px menu gives the detail 960 px.
        lp.width = Helper.getScreenSize().x - menuwidth;
        detailfragment_container.getChildAt(0).setLayoutParams(lp);
    }


}
