/*
 * Base screen fragment that inflates a subclass's layout and binds the toolbar controls shared
 * through the host activity, hiding the action buttons, search view and search button so each
 * subclass re-shows only what it needs. Subclasses call the layout-id overload of onCreateView
 * from their own onCreateView, then use rootView, daoSession and the toolbar fields it fills.
 */
package com.norrovex.pushups.fragments;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.SettingDao;

public class ParentFragment extends Fragment {
    protected Toolbar toolbar;
    protected TextView toolbar_title;
    protected TextView toolbar_sub_title;

    protected ImageButton addHeaderButton;
    protected ImageButton doneHeaderButton;
    protected ImageButton delete_btn;
    protected ImageButton editHeaderButton;

    protected ImageButton backbutton;
    protected ImageButton menubutton;
    protected SettingDao settingDao;
    protected Intent intent;
    protected View.OnClickListener clickListener;
    protected DaoSession daoSession;
    protected String classname;
    protected View rootView;

    protected ImageButton searchbutton;
    protected View searchplate;
    protected SearchView.SearchAutoComplete searchAutoComplete;
    protected SearchManager searchManager;
    protected SearchView searchView;
    protected SearchView.OnCloseListener searchOncloseListener;
    public String title;
    protected Button addBottomBtn;
    protected ImageButton menu_btn;
    /**
     * If a subclass assigns this before calling onCreateView, it is registered for a local
     * broadcast keyed to the host activity's class.
     */
    protected BroadcastReceiver mMessageReceiver;

    /**
     * An overload, not a framework override, so a subclass must call it explicitly; the host
     * activity's layout must contain R.id.toolbar with every id looked up below, or the
     * setVisibility calls throw NullPointerException.
     */
    public View onCreateView(int layoutid, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(mMessageReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("billing-ready:" + getActivity().getClass()));

        classname = getClass().toString();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutid, container, false);

        daoSession = App.getDaoSession();
        // The toolbar belongs to the activity and outlives each fragment, so buttons left visible
        // by the previous screen are reset here.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_sub_title = (TextView) toolbar.findViewById(R.id.toolbar_sub_title);

        addHeaderButton = (ImageButton) toolbar.findViewById(R.id.add_headerbutton);
        addHeaderButton.setVisibility(View.GONE);

        doneHeaderButton = (ImageButton) toolbar.findViewById(R.id.done_headerbutton);
        doneHeaderButton.setVisibility(View.GONE);

        delete_btn = (ImageButton) toolbar.findViewById(R.id.delete_headerbutton);
        delete_btn.setVisibility(View.GONE);

        backbutton = (ImageButton) toolbar.findViewById(R.id.back_button);

        menu_btn = (ImageButton) toolbar.findViewById(R.id.menu_button);

        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);
        addHeaderButton.setVisibility(View.GONE);
        doneHeaderButton.setVisibility(View.GONE);

        searchbutton = (ImageButton) toolbar.findViewById(R.id.searchbutton);
        searchbutton.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
