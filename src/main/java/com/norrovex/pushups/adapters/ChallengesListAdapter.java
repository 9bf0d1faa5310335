/*
 * Lists challenges with a title showing their length, an intensity line, a picture, a lock badge
 * and, for started challenges, a day progress bar. A tap either opens the challenge or triggers a
 * purchase query. Rows are inflated once and reused through a ViewHolder kept in the view tag, and
 * getView resets every varying view on each call so nothing from a previous item survives
 * recycling. Binding and the click handler decide access the same way: the app-wide unlocked
 * setting or the challenge's own unlocked flag lets the row through, otherwise the lock shows and
 * a tap calls querySkus on the host. The fragment must be hosted by a HomeActivity, because the
 * locked tap casts its activity to that type.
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
import com.norrovex.pushups.activities.ChallengeActivity;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.helpers.Helper;

import java.util.Date;
import java.util.List;

public class ChallengesListAdapter extends BaseAdapter {
    private Challenge challenge;
    private Fragment fragment;
    private List<Challenge> data;
    protected LayoutInflater inflater;
    private DaoSession daoSession;
    private ChallengeDao challengeDao;
    private Date currentDate;
    private Date todaysDate;

    /**
     * The inflater and DAO are resolved once from the fragment's activity and the shared session;
     * the date fields start at today with the time zeroed.
     */
    public ChallengesListAdapter(Fragment fragment, List<Challenge> data) {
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
            // The challenge field is scratch space for the row being bound and is set back to null
            // once binding ends.
            challenge = data.get(position);
            if (challenge != null) {
                holder.position = position;
                // Progress appears only for a started challenge whose day number is above zero, so
                // a started challenge still on day 0 shows no bar.
                if (challenge.getStarted() && challenge.getDaynumber().intValue() > 0) {
                    holder.progressStats.setVisibility(View.VISIBLE);
                    // The bar runs from 0 to the challenge length. With length 30 and day 12, it
                    // is filled 12 of 30 and reads "Day 12 of 30".
                    holder.challengeProgressBar.setMax(challenge.getLength());
                    holder.challengeProgressBar.setProgress(challenge.getDaynumber());
                    holder.progressText.setText("Day " + challenge.getDaynumber() + " of " + challenge.getLength());
                } else {
                    // GONE collapses the progress area entirely. Resetting it on every bind also
                    // clears the bar from a recycled row that last showed a started challenge.
                    holder.progressStats.setVisibility(View.GONE);
                }

                // The global unlock is checked first, then the per-challenge flag; the lock badge
                // shows only when both are false.
                if (App.setting.getUnlocked() == true) {
                    holder.lock.setVisibility(View.GONE);
                } else if (challenge.getUnlocked() == true) {
                    holder.lock.setVisibility(View.GONE);
                } else {
                    holder.lock.setVisibility(View.VISIBLE);
                }
                // A length of exactly 365 reads "1 YEAR" and any other length reads as days, so a
                // 30-day challenge named Pushups shows "Pushups (30 DAYS)".
                String title = challenge.getLength().intValue() == 365 ? "1 YEAR" : challenge.getLength().toString() + " DAYS";
                holder.name.setText(challenge.getName() + " (" + title + ")");
                holder.intensity.setText(challenge.getIntensity());
                // The image is only set when at least one variant exists. Otherwise the image view
                // is cleared, so a recycled row does not keep the previous challenge's picture.
                if (challenge.getImage_m() != null || challenge.getImage_f() != null) {
                    // When both variants exist, only "female" selects image_f and any other gender
                    // value selects image_m.
                    Drawable drawable = Helper.getDrawableByResourceIdString(fragment.getActivity(),
                            App.setting.getGender().equals("female") ? challenge.getImage_f() : challenge.getImage_m());
                    holder.imageView.setImageDrawable(drawable);
                } else {
                    holder.imageView.setImageDrawable(null);
                }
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
            // The image is sized to the full screen width and one third of the screen height. The
            // cast assumes a FrameLayout parent in listitem_challenge.
            layoutParams.height = App.screenSize.y / 3;
            imageView.setLayoutParams(layoutParams);
            progressStats = (LinearLayout) baseview.findViewById(R.id.progressStats);
            progressText = (TextView) baseview.findViewById(R.id.progressText);
            challengeProgressBar = (ProgressBar) baseview.findViewById(R.id.challengeProgressBar);

            progressText.setTextColor(Helper.getColor(fragment.getActivity(), R.color.theme_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at the holder's current position, so a tap on a recycled
                    // row acts on the challenge it now displays.
                    Challenge challenge = data.get(position);
                    if (challenge != null) {
                        // This uses the same unlock order as getView, so a row without a lock
                        // badge starts its challenge. A locked row instead calls querySkus on the
                        // hosting HomeActivity.
                        if (App.setting.getUnlocked() == true) {
                            startChallenge(challenge);
                        } else if (challenge.getUnlocked() == true) {
                            startChallenge(challenge);
                        } else {
                            ((HomeActivity) fragment.getActivity()).querySkus();
                        }
                    }
                }
            });
        }
    }

    //Goto the challenge page
    private void startChallenge(Challenge challenge) {
        // The challenge id is sent under the key "challengeid", and the launch goes through the
        // fragment rather than its activity.
        Intent intent = new Intent(fragment.getActivity(), ChallengeActivity.class);
        intent.putExtra("challengeid", challenge.getId());
        fragment.startActivity(intent);
    }
}
