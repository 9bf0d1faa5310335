/*
 * Lays out exercises as a grid inside a list: each list row is one inflated layout whose child
 * squares each show one exercise, so row r holds data indices r*numColumns up to
 * r*numColumns+numColumns-1. getView binds names and a still frame taken from each exercise's
 * bundled video, hides squares past the end, and records in the ViewHolder which data index each
 * square shows. The click listeners, built once per holder, read those indices at click time,
 * together with the selection-mode flag and purpose, to toggle favorites, open a notes dialog or
 * hand the exercise to the owning fragment. Selected ids are kept in a list that getView uses to
 * shade squares.
 */
package com.norrovex.pushups.adapters;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.customviews.ExerciseGridSquare;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.fragments.ExercisesFragment;
import com.norrovex.pushups.fragments.FavoritesFragment;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseGridAdapter extends ExerciseCollectionParentAdapter {
    private MediaMetadataRetriever mediaMetadataRetriever;
    private boolean inselectionmode = false;
    private String selectionActionPurpose;
    private List<Long> selectedExercisesIds;
    /**
     * Squares per row; the constructor replaces this default with the num_columns_exercises string
     * resource.
     */
    protected int numColumns = 2;

    public ExerciseGridAdapter(Fragment fragment, List<Exercise> exerciseList) {
        super(fragment, exerciseList);
        // The resource must hold a plain integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        this.numColumns = Integer.valueOf(fragment.getString(R.string.num_columns_exercises));
    }

    @Override
    public int getCount() {
        // Rows are the ceiling of data.size() / numColumns: for 5 exercises and 2 columns, 5 / 2 =
        // 2 plus 1 for the remainder gives 3 rows, and the last row's second square is hidden in
        // getView. An empty list gives 0 rows.
        int extra = 0;

        if (data.size() % numColumns > 0)
            extra = 1;
        return (data.size() / numColumns + extra);
    }

    /**
     * Each call, entering or leaving, starts a fresh empty selection; this is the only place
     * selectedExercisesIds is created, so it must run before tintSelectedExercise or before
     * getView draws in selection mode.
     */
    public void setInSelectionMode(boolean inselectionmode) {
        this.inselectionmode = inselectionmode;
        this.selectedExercisesIds = new ArrayList<>();
    }

    public void setSelectionActionPurpose(String selectionActionPurpose) {
        this.selectionActionPurpose = selectionActionPurpose;
    }

    /**
     * Built once per inflated row and reused as the row is recycled; only positions and exercise
     * change per bind, so the listeners look up data through positions rather than holding an
     * exercise.
     */
    class ViewHolder {
        View baseview;
        ExerciseGridSquare exerciseGridSquare;
        /**
         * Data index shown by each square, written by getView; it is sized by numColumns, so the
         * row layout's child count must not exceed it.
         */
        int[] positions = new int[numColumns];
        View.OnClickListener clickListener;
        DialogInterface.OnDismissListener onDismissListener;
        View.OnLongClickListener onLongClickListener;
        int childCount;
        Exercise exercise;

        ViewHolder(View view) {
            baseview = view;
            ViewGroup baseviewgroup = (ViewGroup) baseview;
            childCount = baseviewgroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ExerciseGridSquare exerciseGridSquare = (ExerciseGridSquare) baseviewgroup.getChildAt(i);
                exerciseGridSquare.initView();
                // Each square gets a side of screen width divided by the column count, e.g. 1080
                // px wide with 2 columns gives 540 x 540.
                int side = App.screenSize.x / numColumns;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) exerciseGridSquare.getLayoutParams();
                layoutParams.width = side;
                layoutParams.height = side;
                exerciseGridSquare.setLayoutParams(layoutParams);

                // The loop index is copied to a final local so each anonymous listener keeps its
                // own square's slot.
                final int index = i;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Exercise exercise = data.get(positions[index]);
                        addToOrRemoveFromFavorites(exercise, exerciseGridSquare);
                    }
                };
                exerciseGridSquare.favorite.setOnClickListener(clickListener);
                clickListener = null;

                // The options listener is attached to every holder and does nothing while in
                // selection mode, read at click time, so a row inflated in selection mode works once
                // the mode is left.
                final int squareIndex = i;
                //option
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inselectionmode) return;
                        // The square stays highlighted while the dialog is open; the dismiss
                        // listener below clears it.
                        exerciseGridSquare.setSelected(true);
                        final Exercise exercise = data.get(positions[squareIndex]);
                        // Built-in exercises get two entries, while custom ones also list Edit and
                        // Delete.
                        if (exercise.getBuiltin()) {
                            if (exercise.getFavorite()) {
                                exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add A Note", "View Notes"}), (AppCompatActivity) activity, R.layout.listitem_dialoglist);
                            } else {
                                exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add A Note", "View Notes"}), (AppCompatActivity) activity, R.layout.listitem_dialoglist);
                            }
                        } else {
                            if (exercise.getFavorite()) {
                                exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add A Note", "View Notes", "Edit", "Delete"}), (AppCompatActivity) activity, R.layout.listitem_dialoglist);
                            } else {
                                exerciseoptionsdialog = Dialogs.listviewDialog(exercise.getName(), Arrays.asList(new String[]{"Add A Note", "View Notes", "Edit", "Delete"}), (AppCompatActivity) activity, R.layout.listitem_dialoglist);
                            }
                        }
                        final ListView dialogListview = exerciseoptionsdialog.findViewById(R.id.dialog_listview);
                        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                                // The exercise comes from the tag set on the list view just before
                                // show(), boxed as an Integer and parsed back, so the dialog keeps
                                // the position it opened with.
                                int selectedItemPosition = Integer.parseInt(dialogListview.getTag().toString());
                                final Exercise exercise = data.get(selectedItemPosition);

                                switch (i) {
                                    case 0:
                                        addNote(exercise);
                                        break;
                                    case 1:
                                        viewNotes(exercise);
                                        break;
                                }
                                exerciseoptionsdialog.dismiss();
                            }
                        });
                        dialogListview.setTag(positions[squareIndex]);
                        exerciseoptionsdialog.show();
                        // Registered after show(), this fires on both an item pick and a cancel,
                        // so the highlight is cleared either way.
                        onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                exerciseGridSquare.setSelected(false);
                            }
                        };
                        exerciseoptionsdialog.setOnDismissListener(onDismissListener);
                        onDismissListener = null;
                    }
                };
                exerciseGridSquare.option.setOnClickListener(clickListener);


                final int index3 = i;
                // Tapping the square body opens the exercise outside selection mode; inside it,
                // the purpose string picks which ExercisesFragment method receives it. The casts
                // need the adapter's fragment to be an ExercisesFragment, and
                // selectionActionPurpose must be set before a selection-mode tap, since equals is
                // called on it.
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Exercise exercise = data.get(positions[index3]);
                        if (inselectionmode) {
                            if (selectionActionPurpose.equals("addnotetoexercise"))
                                ((ExercisesFragment) fragment).selectExerciseToAddNoteTo(exercise);
                            else if (selectionActionPurpose.equals("selectchallengeexercises")) {
                                // Challenge selection toggles the shading first, then reports the
                                // exercise to the fragment.
                                tintSelectedExercise(exercise);
                                ((ExercisesFragment) fragment).selectExercisesToAddToChallenge(exercise);
                            } else
                                ((ExercisesFragment) fragment).addToSelectedExercises(exercise);
                        } else {
                            ((ExercisesFragment) fragment).startViewExerciseActivity(exercise);
                        }
                    }
                };
                exerciseGridSquare.setOnClickListener(clickListener);
            }

        }

        /**
         * Looks the child up on each call rather than caching it; getView uses this to rebind each
         * square.
         */
        public ExerciseGridSquare getChildAt(int i) {
            ViewGroup baseviewgroup = (ViewGroup) baseview;
            return (ExerciseGridSquare) baseviewgroup.getChildAt(i);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_gridexercise, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            for (int i = 0; i < holder.childCount; i++) {
                holder.exerciseGridSquare = holder.getChildAt(i);
                // Square i of row position shows data index numColumns*position+i; with 2 columns,
                // row 1 maps to indices 2 and 3.
                if ((numColumns * position + i) < data.size()) {
                    exercise = data.get(numColumns * position + i);
                } else {
                    exercise = null;
                }

                if (exercise != null) {
                    // On the favorites screen, an exercise that is no longer a favorite is dropped
                    // from data and the list redrawn; this square is skipped for the pass, since
                    // the rebuild lays out the remaining items. Fragments are matched by comparing
                    // class name strings.
                    if (!exercise.getFavorite() && fragment.getClass().toString().equals(FavoritesFragment.class.toString())) {
                        data.remove(exercise);
                        notifyDataSetChanged();
                        continue;
                    }

                    // Stored only for a real exercise, so the click listeners resolve the data
                    // index this square now shows.
                    holder.positions[i] = numColumns * position + i;
                    holder.exercise = exercise;
                }

                if (exercise != null) {
                    // Shading is applied only in selection mode: a selected id gets a dark shader
                    // and silver background, others are reset so recycled squares lose old
                    // shading.
                    if (inselectionmode) {
                        if (selectedExercisesIds.contains(exercise.getId())) {
                            holder.exerciseGridSquare.shader.setBackgroundColor(Helper.getColor(activity, R.color.transparent_black));
                            holder.exerciseGridSquare.getChildAt(0).setBackgroundColor(Helper.getColor(activity, R.color.silver));
                        } else {
                            holder.exerciseGridSquare.shader.setBackgroundColor(Helper.getColor(activity, R.color.transparent));
                            holder.exerciseGridSquare.getChildAt(0).setBackground(Helper.getDrawable(activity, R.drawable.selector_transparent));
                        }
                    }
                    holder.exerciseGridSquare.setVisibility(View.VISIBLE);
                    holder.exerciseGridSquare.name.setText(exercise.getName());
                    // The gender setting picks the female or male video resource name, which is
                    // turned into a raw resource id and an android.resource Uri.
                    int videoid = Helper.getRawResourceIdFromResourceIdString(activity, (App.setting.getGender().equals("female")) ? exercise.getVideo_f() : exercise.getVideo_m());
                    Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoid);
                    if (video != null) {
                        // A new retriever per square takes the sync frame nearest 2 seconds
                        // (2,000,000 microseconds) as the thumbnail and is released right after.
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(activity, video);
                        Bitmap videoframe = mediaMetadataRetriever.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        holder.exerciseGridSquare.imageview.setImageBitmap(videoframe);
                        try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                } else {
                    // Empty slots in a short last row are hidden and their bitmap cleared, so a
                    // recycled row does not show an earlier exercise.
                    holder.exercise = null;
                    holder.exerciseGridSquare.setVisibility(View.GONE);
                    holder.exerciseGridSquare.imageview.setImageBitmap(null);
                }
            }
        }

        return convertView;
    }

    /**
     * For challenge selection a tap toggles the id in or out; for any other purpose the id is only
     * added, so repeated taps add duplicates. notifyDataSetChanged makes getView redraw the
     * shading.
     */
    public void tintSelectedExercise(Exercise exercise) {
        if (selectionActionPurpose.equals("selectchallengeexercises")) {
            if (selectedExercisesIds.contains(exercise.getId())) {
                selectedExercisesIds.remove(exercise.getId());
            } else {
                selectedExercisesIds.add(exercise.getId());
            }
        } else {
            selectedExercisesIds.add(exercise.getId());

        }
        notifyDataSetChanged();
    }
}
