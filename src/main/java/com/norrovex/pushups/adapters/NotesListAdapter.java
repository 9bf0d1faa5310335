/*
 * Supplies rows for a list of notes, each showing the note's title, text, exercise name, update
 * date and a frame from the exercise's video. In delete mode every row shows a checkbox; ticking
 * or unticking it adds or removes that row's note in selectedNotes, which callers read through
 * getSelectedNotes. The ticks are redrawn from selectedNotes on every bind, so that list, not the
 * views, holds the selection. setData swaps the list and refreshes, while setInDeleteMode only
 * takes effect when rows are next bound.
 */
package com.norrovex.pushups.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.Note;
import com.norrovex.pushups.dao.NoteDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.List;

public class NotesListAdapter extends BaseAdapter {

    /**
     * getActivity() is used for the inflater in the constructor and for resources on each bind, so
     * the fragment must be attached at both times.
     */
    private Fragment fragment;
    private List<Note> data;
    private LayoutInflater inflater;
    private Note note;
    private Exercise exercise;
    private NoteDao noteDao;
    private MediaMetadataRetriever mediaMetadataRetriever;

    private boolean inDeleteMode = false;
    /**
     * Holds the ticked notes across binds and setData calls; contains and remove compare by
     * Note.equals.
     */
    private List<Note> selectedNotes;

    public NotesListAdapter(Fragment fragment, List<Note> data){
        this.fragment = fragment;
        this.data = data;
        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noteDao = App.getDaoSession().getNoteDao();

        selectedNotes = new ArrayList<>();
    }

    public void setData(List<Note> data){
        this.data = data;
        // Rebinds all rows; selectedNotes is not cleared, so earlier ticks stay even for notes
        // absent from the new list.
        this.notifyDataSetChanged();
    }

    /**
     * No refresh here; the checkboxes appear or hide as rows are next bound.
     */
    public void setInDeleteMode(boolean inDeleteMode){
        this.inDeleteMode = inDeleteMode;
    }

    public boolean isInDeleteMode() {
        return inDeleteMode;
    }

    /**
     * The notes adapter manages references for each
     * item in the notes ListView in an internal ViewHolder class below.
     * This strategy avoids unecessary calls to findViewById() on each ListView row.
     */
    class ViewHolder {

        View itemView;
        int position;

        ImageView image;
        TextView title;
        TextView text;
        TextView exercise_name;
        TextView date;

        CheckBox checkBox;

        ViewHolder(final View baseview) {
            itemView = baseview;

            image = (ImageView) baseview.findViewById(R.id.image);
            title = (TextView) baseview.findViewById(R.id.title);
            text = (TextView) baseview.findViewById(R.id.text);
            exercise_name = (TextView) baseview.findViewById(R.id.exercise_name);
            date = (TextView) baseview.findViewById(R.id.date);

            checkBox = (CheckBox) baseview.findViewById(R.id.checkbox);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when onClick runs, so isChecked gives the new
                    // state; position is the row's last bound index, so the note added or removed
                    // is the one shown.
                    if(checkBox.isChecked()){
                        selectedNotes.add(data.get(position));
                    }else{
                        // Removal happens only when the note is present, and remove drops a single
                        // matching entry.
                        if(selectedNotes != null && selectedNotes.size()>0){
                            if(selectedNotes.contains(data.get(position))){
                                selectedNotes.remove(data.get(position));
                            }
                        }
                    }
                }
            };
            checkBox.setOnClickListener(listener);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Note getItem(int position) {
        return data.get(position);
    }

    public List<Note> getSelectedNotes() {
        return selectedNotes;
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
                convertView = inflater.inflate(R.layout.listitem_leftmenu_note, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // A reused view without a ViewHolder tag is returned as it is.
            if (holder == null) {
                return convertView;
            }

            holder.itemView.setVisibility(View.VISIBLE);

            note = data.get(position);
            // A null entry leaves the row unbound rather than failing.
            if(note == null){
                return convertView;
            }

            exercise = note.getExercise();
            holder.position = position;
            holder.title.setText(note.getTitle());
            holder.text.setText(note.getText());
            holder.exercise_name.setText(note.getExercise().getName());
            holder.date.setText(Helper.formatDateToMdyyyy(note.getTimeupdated()));

            // A gender setting of exactly "female" picks video_f and any other value video_m; the
            // name is resolved to a raw resource id for an android.resource URI.
            int rawResourceId = Helper.getRawResourceIdFromResourceIdString(fragment.getActivity(),(App.setting.getGender().equals("female") ? exercise.getVideo_f() : exercise.getVideo_m()));
            Uri uri = Uri.parse("android.resource://"+fragment.getActivity().getPackageName()+"/" + rawResourceId);
            if (uri != null){
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(fragment.getActivity(),uri);
                // 1000000 microseconds is 1 s; OPTION_CLOSEST decodes the frame nearest that time
                // even when it is not a sync frame.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
                holder.image.setImageBitmap(bitmap);
                // Each bind creates and releases its own retriever, so none is held between rows.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }

            // The tick follows selectedNotes, so a recycled row shows its own note's state.
            holder.checkBox.setChecked(selectedNotes.contains(note));
            note = null;

            // Visibility is set on every bind, so switching delete mode and then refreshing shows
            // or hides all boxes; ticks stay in selectedNotes while hidden.
            if(inDeleteMode){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        } catch(Throwable throwable){
            // Passes whatever failed during binding on to the list unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing; the RuntimeException return type only lets
        // callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
