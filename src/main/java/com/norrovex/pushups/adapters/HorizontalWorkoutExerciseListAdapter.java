/*
 * Supplies the row views of a horizontal strip of workout exercises. Each bind shows the
 * exercise's target, a thumbnail frame taken from its video, a cross once completed reaches
 * target, and a theme-coloured background on the selected position. A tap on a row, unless the
 * strip is scrolling, passes the row's position to ShareActivity in sharing mode or to
 * PerformWorkoutActivity otherwise, so the hosting activity must be the matching one. Sharing mode
 * also picks the row layout, but only when a row is first inflated, so it should be set before
 * rows are made.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.PerformWorkoutActivity;
import com.norrovex.pushups.activities.ShareActivity;
import com.norrovex.pushups.customviews.HorizontalListView;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.List;

public class HorizontalWorkoutExerciseListAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<WorkoutExercise> data;
    protected Activity activity;
    /**
     * Scratch reference to the item being bound; getView sets it and clears it again once the row
     * is filled.
     */
    protected WorkoutExercise workoutexercise;
    protected Intent intent;
    protected DaoSession daoSession;
    protected WorkoutDao workoutDao;
    protected WorkoutExerciseDao workoutExerciseDao;

    protected View.OnClickListener clickListener;
    /**
     * Replaced by a new retriever on every bind and released right after its one frame is read.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;
    private boolean inSharingMode = false;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called.
     */
    private int selectedposition = 0;

    public HorizontalWorkoutExerciseListAdapter(Activity activity, List<WorkoutExercise> data){
        this.data = data;
        this.activity = activity;
        this.daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
    }

    /**
     * Only stores the index; row colours change when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(int position){
        this.selectedposition = position;
    }

    public void setInSharingMode(boolean inSharingMode){
        this.inSharingMode = inSharingMode;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * The workoutexercise adapter manages references for each
     * item in the workoutexercises ListView in an internal ViewHolder class below.
     * This strategy avoids unecessary calls to findViewById() on each ListView row.
     */
    class ViewHolder {

        View itemView;
        /**
         * Reset on every bind, so the single listener made for a recycled view always reports the
         * row it currently shows.
         */
        int position;

        ImageView imageView;
        TextView target;
        ImageView cross;

        HorizontalListView horizontalListView;
        View.OnClickListener clickListener;

        ViewHolder(final View baseview) {
            itemView = baseview;

            imageView = (ImageView) baseview.findViewById(R.id.image);
            target = (TextView) baseview.findViewById(R.id.target);
            cross = (ImageView) baseview.findViewById(R.id.cross);

            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // horizontalListView is assigned in getView, so a tap before the first bind
                    // does nothing.
                    if(horizontalListView == null)
                        return;
                    // Taps that arrive while the strip is being scrolled are dropped, so a drag is
                    // not taken as a selection.
                    if(!horizontalListView.isScrolling){
                        if(inSharingMode){
                            ((ShareActivity)activity).selectHorizontalListItem(position);
                        }else{
                            ((PerformWorkoutActivity)activity).selectDifferentWorkoutExercise(position,false);
                        }
                    }
                }
            };
            baseview.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WorkoutExercise getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder = null;

        try{

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                if (inSharingMode){
                    convertView = inflater.inflate(R.layout.listitem_workoutexercise_thumb_sharing, null);
                }else{
                    convertView = inflater.inflate(R.layout.listitem_workoutexercise_thumb, null);
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            if(holder != null){

                // The parent is cast, so this adapter only works inside a HorizontalListView; any
                // other parent throws ClassCastException.
                holder.horizontalListView = (HorizontalListView) parent;
                // Clears selected state a recycled view may still carry; the highlight is shown by
                // background colour below instead.
                holder.itemView.setSelected(false);
                holder.itemView.setVisibility(View.VISIBLE);

                workoutexercise = data.get(position);
                if(workoutexercise != null){
                    holder.position = position;
                    holder.target.setText(workoutexercise.getTarget().toString());
                    Exercise exercise = workoutexercise.getExercise();


                    // A gender setting of exactly "female" picks the female video and any other
                    // value the male one; the resource name is turned into a raw resource id for
                    // an android.resource URI.
                    int rawResourceId = Helper.getRawResourceIdFromResourceIdString(activity,(App.setting.getGender().equals("female") ? exercise.getVideo_f() : exercise.getVideo_m()));
                    Uri uri = Uri.parse("android.resource://"+activity.getPackageName()+"/" + rawResourceId);
                    if (uri != null){
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(activity,uri);
                        // 100000 microseconds is 0.1 s; OPTION_PREVIOUS_SYNC takes the sync frame
                        // at or just before that time.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                        holder.imageView.setImageBitmap(bitmap);
                        try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }

                    if(!inSharingMode){
                        // A count at or above target is capped and saved: completed 12 with target
                        // 10 is stored as 10 and the cross is shown. In sharing mode the cross
                        // visibility is left untouched.
                        if(workoutexercise.getCompleted() >= workoutexercise.getTarget()){
                            workoutexercise.setCompleted(workoutexercise.getTarget());
                            workoutExerciseDao.update(workoutexercise);
                            holder.cross.setVisibility(View.VISIBLE);
                        }else{
                            holder.cross.setVisibility(View.GONE);
                        }
                    }
                    workoutexercise = null;

                }

                if(position == selectedposition){
                    holder.itemView.setBackgroundColor(Helper.getColor(App.context,R.color.theme_color));
                }else{
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

        } catch(Throwable throwable){
            // Passes whatever failed during binding on to the list unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }

        return convertView;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing; the RuntimeException return type only lets
        // callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
