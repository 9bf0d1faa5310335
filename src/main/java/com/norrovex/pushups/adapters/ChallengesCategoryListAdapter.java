/*
 * Shows challenge categories as rows, each with a titled name and a picture chosen by the gender
 * setting, and opens that category's challenge list when a row is tapped. getView inflates a row
 * only when no recycled view is offered, caches its child views in a ViewHolder stored as the view
 * tag, and rebinds text and image from the list on every call. The holder's click listener reads
 * the position last written by getView, so a recycled row opens the category it currently shows.
 * The fragment must be attached to an activity when the adapter is built and whenever rows are
 * bound or tapped, since inflation, drawables, colors and the launch intent all go through
 * fragment.getActivity().
 */
package com.norrovex.pushups.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.ChallengesListActivity;
import com.norrovex.pushups.dao.ChallengeCategory;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;
import java.util.List;

public class ChallengesCategoryListAdapter extends BaseAdapter {
    private ChallengeCategory challengeCategory;
    private Fragment fragment;
    private List<ChallengeCategory> data;
    protected LayoutInflater inflater;
    private DaoSession daoSession;
    private ChallengeDao challengeDao;
    private Date currentDate;
    private Date todaysDate;

    /**
     * The inflater and DAO are looked up once here from the fragment's activity and the app-wide
     * session, and both day fields start as today with the time part zeroed.
     */
    public ChallengesCategoryListAdapter(Fragment fragment, List<ChallengeCategory> data) {
        this.fragment = fragment;
        this.data = data;
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        daoSession = App.getDaoSession();
        challengeDao = daoSession.getChallengeDao();
        currentDate = todaysDate = Helper.getDateWithZeroTime(new Date());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ChallengeCategory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder as its tag, so only fresh rows pay for
        // inflation and view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_challengecategory, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The challengeCategory field holds the row's item only while it is being bound and is
            // cleared again afterwards.
            challengeCategory = data.get(position);
            if (challengeCategory != null) {
                holder.position = position;
                // For example, a category named "Beginner" is shown as "Beginner PLANS".
                holder.name.setText(challengeCategory.getName() + " PLANS");
                // Only the exact value "female" picks image_f. Any other gender value picks
                // image_m, and Helper turns the chosen resource name into a drawable.
                Drawable drawable = Helper.getDrawableByResourceIdString(fragment.getActivity(),
                        App.setting.getGender().equals("female") ? challengeCategory.getImage_f() : challengeCategory.getImage_m());
                holder.imageView.setImageDrawable(drawable);
                challengeCategory = null;
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views together with the position that row currently shows; it is
     * built once per inflated row.
     */
    class ViewHolder {
        int position;
        View itemView;
        TextView name, intensity;
        ImageView imageView;
        TextView progressText;
        ProgressBar challengeProgressBar;
        LinearLayout progressStats;
        ImageView lock;

        ViewHolder(final View baseview) {
            itemView = baseview;
            name = (TextView) baseview.findViewById(R.id.name);
            intensity = (TextView) baseview.findViewById(R.id.intensity);
            imageView = (ImageView) baseview.findViewById(R.id.image);
            lock = (ImageView) baseview.findViewById(R.id.lock);
            // The picture spans the full screen width and a third of its height, so a 1080x1920
            // screen gives a 1080x640 image. The cast requires the image view's parent in the
            // layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = App.screenSize.x;
            layoutParams.height = App.screenSize.y / 3;
            imageView.setLayoutParams(layoutParams);
            progressStats = (LinearLayout) baseview.findViewById(R.id.progressStats);
            progressText = (TextView) baseview.findViewById(R.id.progressText);
            challengeProgressBar = (ProgressBar) baseview.findViewById(R.id.challengeProgressBar);

            progressText.setTextColor(Helper.getColor(fragment.getActivity(), R.color.theme_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position here is the holder field that getView updates on each rebind, not
                    // the position the row had when it was created.
                    ChallengeCategory challengeCategory = data.get(position);
                    goToChallengeListActivity(challengeCategory);
                }
            });
        }
    }

    /**
     * The category id travels under the extra key "challengecategoryid", which
     * ChallengesListActivity must read under that same key.
     */
    public void goToChallengeListActivity(ChallengeCategory challengeCategory) {
        Intent intent = new Intent(fragment.getActivity(), ChallengesListActivity.class);
        intent.putExtra("challengecategoryid", challengeCategory.getId());
        fragment.getActivity().startActivity(intent);
    }
}
