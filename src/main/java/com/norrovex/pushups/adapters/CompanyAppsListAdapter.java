/*
 * Lists apps with a name and an image and lets the user open or share each app's link. getView
 * inflates each row once and keeps its views in a ViewHolder stored as the tag. It loads the image
 * through the shared image loader when a non-blank image URL exists, and falls back to a bundled
 * placeholder otherwise. Each row has three click paths that use the holder's current position.
 * The install button logs an analytics event and opens the link, a tap on the row opens the link
 * without logging, and the share button logs an event and sends a plain-text share. The activity
 * is taken from the fragment at construction and used for every launch, so the fragment must
 * already be attached then.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.CompanyApp;
import com.norrovex.pushups.dao.CompanyAppDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.MyImageLoader;

import java.util.List;

public class CompanyAppsListAdapter extends BaseAdapter {
    private CompanyApp companyApp;
    private Activity activity;
    private List<CompanyApp> data;
    private LayoutInflater inflater;
    private DaoSession daoSession;
    private CompanyAppDao companyAppDao;
    private Fragment fragment;
    private Intent intent;
    private View.OnClickListener clickListener;

    public CompanyAppsListAdapter(Fragment fragment, List<CompanyApp> data) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.data = data;
        daoSession = App.getDaoSession();
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        companyAppDao = daoSession.getCompanyAppDao();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CompanyApp getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_companyapp, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // The position is stored before the item check so the row's click listeners follow
            // this bind.
            holder.position = position;
            holder.itemView.setVisibility(View.VISIBLE);
            companyApp = data.get(position);
            if (companyApp != null) {
                holder.position = position;
                holder.name.setText(companyApp.getName());
                // An image URL counts only when it is non-null and not blank after trimming, so a
                // value of "  " falls back to the no_image drawable.
                if (companyApp.getImage() != null && !companyApp.getImage().trim().equals("")) {
                    MyImageLoader.imageLoader.displayImage(companyApp.getImage(), holder.image);
                } else {
                    // Setting the placeholder explicitly replaces any picture a recycled row still
                    // showed from another app.
                    if (fragment != null) {
                        holder.image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.no_image));
                    } else {
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
                    }
                }
                companyApp = null;
            }
        }
        return convertView;
    }

    class ViewHolder {
        int position;
        DialogInterface.OnDismissListener onDismissListener;
        ImageView image;
        ImageButton install;
        ImageButton share;
        TextView name;
        View itemView;
        /**
         * Used as a temporary while the three listeners below are built one after another.
         */
        View.OnClickListener clickListener;

        ViewHolder(final View baseview) {
            itemView = baseview;
            name = (TextView) baseview.findViewById(R.id.title);
            image = (ImageView) baseview.findViewById(R.id.image);
            install = (ImageButton) baseview.findViewById(R.id.install);
            share = (ImageButton) baseview.findViewById(R.id.share);

            // The install button logs "ga_event" with action "Install App" to Firebase Analytics
            // before opening the app's link.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "Install App");
                    App.mFirebaseAnalytics.logEvent("ga_event", bundle);
                    CompanyApp companyApp = data.get(position);
                    gotoPlayStore(companyApp.getAndroidurl());
                }
            };
            install.setOnClickListener(clickListener);

            // A tap anywhere else on the row opens the same link but logs nothing.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyApp companyApp = data.get(position);
                    gotoPlayStore(companyApp.getAndroidurl());
                }
            };
            baseview.setOnClickListener(clickListener);

            // Sharing logs "Share App", then sends the app name as subject and "Checkout this
            // great app: " followed by the link as text.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "Share App");
                    App.mFirebaseAnalytics.logEvent("ga_event", bundle);
                    companyApp = data.get(position);
                    share(companyApp.getName(), "Checkout this great app: " + companyApp.getAndroidurl());
                }
            };
            share.setOnClickListener(clickListener);
            // Each listener was attached to its view before the variable was reassigned, so
            // clearing it leaves all three views with their own listeners.
            clickListener = null;
        }
    }

    /**
     * The stored Android URL is handed to whichever activity handles ACTION_VIEW for that URI.
     */
    private void gotoPlayStore(String appurl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appurl)));
    }

    private void share(String subject, String url) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        sharingIntent.setType("text/plain");
        // Wrapping the send in a chooser makes the user pick the sharing app each time instead of
        // using a saved default.
        Intent shareIntent = Intent.createChooser(sharingIntent, null);
        activity.startActivity(shareIntent);
    }
}
