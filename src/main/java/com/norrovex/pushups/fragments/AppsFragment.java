/*
 * Shows the "Other Apps" screen: it reads the active company-app rows from the local database when
 * the fragment is created, then builds a view with an embedded web page and a rate-the-app banner.
 * The WebView keeps the home page inside the app and sends other web links to an external viewer.
 * The banner's visibility is decided from stored launch and workout counters each time the view is
 * built.
 */
package com.norrovex.pushups.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.CompanyAppsListAdapter;
import com.norrovex.pushups.dao.CompanyApp;
import com.norrovex.pushups.dao.CompanyAppDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.network.Api;
import com.norrovex.pushups.network.CompanyAppsSyncObject;

import java.util.List;

public class AppsFragment extends ParentFragment {
    private DaoSession daoSession;
    private List<CompanyApp> companyAppList;
    private CompanyAppDao companyAppDao;
    private ListView listview;
    private TextView empty_list_view;
    private CompanyAppsListAdapter appslistadapter;
    private Api api;
    private CompanyAppsSyncObject companyAppsSyncObject;
    private WebView myWebView;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private LinearLayout rateapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = "Other Apps";

        this.daoSession = App.getDaoSession();
        this.companyAppDao = daoSession.getCompanyAppDao();
        // Runs once per fragment creation, so rows changed later are not picked up when only the
        // view is rebuilt; it keeps status "active" rows in ascending id order.
        this.companyAppList = companyAppDao.queryBuilder()
                .where(CompanyAppDao.Properties.Status.eq("active"))
                .orderAsc(CompanyAppDao.Properties.Id).list();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_apps through the superclass; the lookups below depend on rootView
        // being usable after this call.
        super.onCreateView(R.layout.fragment_apps, inflater, container, savedInstanceState);

        this.listview = (ListView) rootView.findViewById(R.id.listview);

        this.rateapp = rootView.findViewById(R.id.rateapp);

        this.myWebView = (WebView)rootView.findViewById(R.id.websiteWebview);
        // open external links in a browser, keep the home page inside the WebView
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url != null && !"https://fitness-site.example/".equals(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        // Runs on every onCreateView, so the page reloads whenever the view is recreated.
        myWebView.loadUrl("https://fitness-site.example/");

        // The banner appears only when all three hold. For example, four launches but one started
        // workout keeps it hidden, and so does any user already marked as having gone to rate.
        if(!App.setting.getHasgonetorateapp() && App.setting.getNumlaunch()>=3 && App.setting.getStartedworkouts()>=2) {
            this.rateapp.setVisibility(View.VISIBLE);

        } else {
            this.rateapp.setVisibility(View.GONE);
        }

        return rootView;
    }
}
