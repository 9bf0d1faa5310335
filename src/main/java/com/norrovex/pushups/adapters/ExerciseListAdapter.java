/*
 * Shows one exercise per list row with its name, a favorite icon and a still frame from its
 * bundled video. getView binds each recycled row and stores its position in the ViewHolder; the
 * favorite and options buttons read that position when tapped, so they act on the row's current
 * exercise. The options button opens a dialog whose entries map to adding to a workout, notes,
 * favorites, editing or deleting. Ids added through tintSelectedExercise give rows a light silver
 * background.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseListAdapter extends ExerciseCollectionParentAdapter {
    private MediaMetadataRetriever mediaMetadataRetriever;
    private boolean inselectionmode=false;
    private String selectionActionPurpose;
    /**
     * Ids shaded as selected; created empty by both constructors and only ever added to.
     */
    private List<Long> selectedExercisesIds;

    public ExerciseListAdapter(Activity activity, List<Exercise> exerciseList) {
        super(activity, exerciseList);
        this.selectedExercisesIds = new ArrayList<>();
    }

    public ExerciseListAdapter(Fragment fragment, List<Exercise> exerciseList) {
        super(fragment, exerciseList);
        this.selectedExercisesIds=new ArrayList<>();
    }

    /**
     * Only sets the flag; the ViewHolder reads it once when a row is inflated, so rows already
     * built keep their earlier button visibility.
     */
    public void setInSelectionMode(boolean inselectionmode){
        this.inselectionmode=inselectionmode;
    }

    class ViewHolder {
        View itemView;
        TextView name;
        TextView targetmuscle;
        ImageButton favorite, option;
        ImageView image;
        /**
         * Data index this row shows, rewritten by getView on every bind.
         */
        int position;
        View.OnClickListener clickListener;
        DialogInterface.OnDismissListener onDismissListener;

        ViewHolder(final View baseview) {
            itemView = baseview;
            name = baseview.findViewById(R.id.title);
            image = baseview.findViewById(R.id.image);
            targetmuscle = baseview.findViewById(R.id.name);
            favorite = baseview.findViewById(R.id.favorite);
            option = baseview.findViewById(R.id.option);

            // Selection mode hides both buttons, but only for rows inflated while the flag is set.
            if(inselectionmode){
                favorite.setVisibility(View.GONE);
                option.setVisibility(View.GONE);
            }else{
                favorite.setVisibility(View.VISIBLE);
                option.setVisibility(View.VISIBLE);
            }

            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Exercise exercise = data.get(position);
                    addToOrRemoveFromFavorites(exercise, baseview);
                }
            };
            favorite.setOnClickListener(clickListener);

            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's grandparent is the row container, which stays selected while
                    // the dialog is open and is cleared on dismiss.
                    ViewGroup parentview = ((ViewGroup) view.getParent());
                    ViewGroup containerview = (ViewGroup) parentview.getParent();
                    containerview.setSelected(true);
                    exercise = data.get(position);
                    // A null builtin flag is treated as a custom exercise. Built-in ones get four
                    // entries, custom ones add Edit and Delete as indices 4 and 5, and index 3
                    // reads Remove or Add by the current favorite state, both served by the same
                    // toggle.
                    if (exercise.getBuiltin() != null && exercise.getBuiltin()) {
                        if (exercise.getFavorite()) {
                            exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add To Workout", "Add A Note", "View Notes", "Remove From Favorites"}), (AppCompatActivity) activity,R.layout.listitem_dialoglist);
                        } else {
                            exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add To Workout", "Add A Note", "View Notes", "Add To Favorites"}), (AppCompatActivity) activity,R.layout.listitem_dialoglist);
                        }
                    } else {
                        if (exercise.getFavorite()) {
                            exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add To Workout", "Add A Note", "View Notes", "Remove From Favorites", "Edit", "Delete"}), (AppCompatActivity) activity,R.layout.listitem_dialoglist);
                        } else {
                            exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add To Workout", "Add A Note", "View Notes", "Add To Favorites", "Edit", "Delete"}), (AppCompatActivity) activity,R.layout.listitem_dialoglist);
                        }
                    }

                    final ListView dialogListview = exerciseoptionsdialog.findViewById(R.id.dialog_listview);
                    dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                            // The position comes from the list view's tag, set below before
                            // show(), boxed as an Integer and parsed back to an int.
                            int selectedItemPosition=Integer.parseInt(dialogListview.getTag().toString());
                            final Exercise exercise = data.get(selectedItemPosition);

                            switch (i) {
                                case 0:
                                    addToWorkout(exercise);
                                    break;
                                case 1:
                                    addNote(exercise);
                                    break;
                                case 2:
                                    viewNotes(exercise);
                                    break;
                                case 3:
                                    addToOrRemoveFromFavorites(exercise, baseview);
                                    break;
                                case 4:
                                    editExercise(exercise);
                                    break;
                                case 5:
                                    deleteExercise(exercise);
                                    break;
                            }
                            exerciseoptionsdialog.dismiss();
                        }
                    });
                    dialogListview.setTag(position);
                    exerciseoptionsdialog.show();
                    // Fires on both an item pick and a cancel, so the row highlight clears either
                    // way.
                    onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            containerview.setSelected(false);
                        }
                    };
                    exerciseoptionsdialog.setOnDismissListener(onDismissListener);
                    onDismissListener = null;

                }
            };
            option.setOnClickListener(clickListener);
            clickListener = null;
        }

    }

    public void setSelectionActionPurpose(String selectionActionPurpose){
        this.selectionActionPurpose = selectionActionPurpose;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Exercise getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are just positions, so they do not stay with an exercise when data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses equals on the list items and returns -1 when the exercise is absent.
     */
    @Override
    public int getPositionOfExercise(Exercise exercise){
        return data.indexOf(exercise);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.listitem_exercise1, null);
            holder = new ViewHolder(convertview);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            exercise=data.get(position);
            if (exercise != null) {
                holder.position=position;
                // Rows whose id was tinted get a light silver background; others get the selector
                // back, so recycled rows drop old shading.
                if(selectedExercisesIds.contains(exercise.getId())){
                    holder.itemView.setBackgroundColor(Helper.getColor(activity,R.color.lightsilver));
                }else{
                    holder.itemView.setBackground(Helper.getDrawable(activity,R.drawable.selector_transparent));
                }
                holder.name.setText(exercise.getName());

                // The icon mirrors the stored favorite flag and is refreshed on each bind.
                if (exercise.getFavorite()) {
                    holder.favorite.setBackgroundResource(R.drawable.ic_liked);
                } else {
                    holder.favorite.setBackgroundResource(R.drawable.ic_like);
                }

                // The gender setting picks the video; a new retriever grabs the frame nearest 1
                // second (1,000,000 microseconds) with OPTION_CLOSEST, which may fall between sync
                // frames, and is then released.
                int videoid = Helper.getRawResourceIdFromResourceIdString(activity, (App.setting.getGender().equals("female")) ? exercise.getVideo_f() : exercise.getVideo_m());
                Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoid);
                if (video != null) {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(activity, video);
                    Bitmap videoframe = mediaMetadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
                    holder.image.setImageBitmap(videoframe);
                    try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                }
                // Clears the shared exercise field after binding; the options listener sets it
                // again on tap.
                exercise = null;
            }
        }
        return convertview;
    }

    /**
     * Only adds the id and does not call notifyDataSetChanged, so the shading shows on the row's
     * next bind; tinting the same exercise twice stores the id twice.
     */
    public void tintSelectedExercise(Exercise exercise){
        selectedExercisesIds.add(exercise.getId());
    }
}
