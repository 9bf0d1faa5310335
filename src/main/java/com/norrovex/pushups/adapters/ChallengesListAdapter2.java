/*
 * Binds the same challenge rows and unlock rules as the fragment-based challenge list, but is
 * hosted directly by an activity. Rows are titled by name alone, and the picture is always set
 * from the variant that matches the gender setting. getView inflates each row once, caches its
 * child views in a ViewHolder kept as the view tag, and rebinds progress, lock, texts and image
 * from the list on every call. The click listener reads the holder's current position, so taps
 * follow recycling. A locked row's tap casts the activity to ChallengesListActivity and calls
 * querySkus, so the adapter must be built with that activity.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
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

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.ChallengeActivity;
import com.norrovex.pushups.activities.ChallengesListActivity;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;
import java.util.List;

public class ChallengesListAdapter2 extends BaseAdapter {
    private Challenge challenge;
    private Activity activity;
    private List<Challenge> data;
    protected LayoutInflater inflater;
    private DaoSession daoSession;
    private ChallengeDao challengeDao;
    private Date currentDate;
    private Date todaysDate;

    /**
     * The passed activity supplies the inflater here and is also used later for drawables, colors
     * and launching the challenge screen.
     */
    public ChallengesListAdapter2(Activity activity, List<Challenge> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        daoSession = App.getDaoSession();
        challengeDao = daoSession.getChallengeDao();
        currentDate = todaysDate = Helper.getDateWithZeroTime(new Date());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Challenge getItem(int position) {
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
            convertView = inflater.inflate(R.layout.listitem_challenge, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The challenge field only holds the item during this bind and is cleared at the end.
            challenge = data.get(position);
            if (challenge != null) {
                holder.position = position;
                // Progress shows only when the challenge has started and its day number is above
                // zero. For day 5 of a 21-day challenge, the bar gets max 21 and progress 5, and
                // the text reads "Day 5 of 21".
                if (challenge.getStarted() && challenge.getDaynumber().intValue() > 0) {
                    holder.progressStats.setVisibility(View.VISIBLE);
                    holder.challengeProgressBar.setMax(challenge.getLength());
                    holder.challengeProgressBar.setProgress(challenge.getDaynumber());
                    holder.progressText.setText("Day " + challenge.getDaynumber() + " of " + challenge.getLength());
                } else {
                    // This is set on every bind, so a recycled row that last showed a started
                    // challenge does not keep its bar.
                    holder.progressStats.setVisibility(View.GONE);
                }

                // The lock badge is hidden if either the whole app or this challenge is unlocked,
                // and shown only when neither is.
                if (App.setting.getUnlocked() == true) {
                    holder.lock.setVisibility(View.GONE);
                } else if (challenge.getUnlocked() == true) {
                    holder.lock.setVisibility(View.GONE);
                } else {
                    holder.lock.setVisibility(View.VISIBLE);
                }
                if (challenge.getLength().intValue() != 365) {
                    challenge.getLength().toString();
                }
                // Here the title is the challenge name alone, without the length suffix.
                holder.name.setText(challenge.getName());
                holder.intensity.setText(challenge.getIntensity());
                // The picture is replaced on every bind: "female" picks image_f and any other
                // gender value picks image_m, so a recycled row never keeps an earlier picture.
                Drawable drawable = Helper.getDrawableByResourceIdString(activity,
                        App.setting.getGender().equals("female") ? challenge.getImage_f() : challenge.getImage_m());
                holder.imageView.setImageDrawable(drawable);
                challenge = null;
            }
        }
        return convertView;
    }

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
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = App.screenSize.x;
            // The image is sized to full screen width and a third of screen height, for example
            // 1080x640 on a 1080x1920 screen.
            layoutParams.height = App.screenSize.y / 3;
            imageView.setLayoutParams(layoutParams);
            progressStats = (LinearLayout) baseview.findViewById(R.id.progressStats);
            progressText = (TextView) baseview.findViewById(R.id.progressText);
            challengeProgressBar = (ProgressBar) baseview.findViewById(R.id.challengeProgressBar);

            progressText.setTextColor(Helper.getColor(activity, R.color.theme_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is refreshed by getView, so the tapped item matches
                    // what the row currently shows.
                    Challenge challenge = data.get(position);
                    if (challenge != null) {
                        // A row without a lock badge opens the challenge. A locked row asks the
                        // host ChallengesListActivity to run querySkus.
                        if (App.setting.getUnlocked() == true) {
                            startChallenge(challenge);
                        } else if (challenge.getUnlocked() == true) {
                            startChallenge(challenge);
                        } else {
                            ((ChallengesListActivity) activity).querySkus();
                        }
                    }
                }
            });
        }
    }

    //Goto the challenge page
    private void startChallenge(Challenge challenge) {
        // Opens ChallengeActivity with the challenge id under the key "challengeid", launched from
        // the stored activity.
        Intent intent = new Intent(activity, ChallengeActivity.class);
        intent.putExtra("challengeid", challenge.getId());
        activity.startActivity(intent);
    }
}
