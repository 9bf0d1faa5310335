/*
 * Backs a list of titled checkboxes whose checked state lives in the CheckBoxWithTitle items
 * rather than in the views. getView copies the title and state from the item into a possibly
 * recycled row. A tap on the checkbox writes its new state back to the item at the holder's
 * current position, and a tap on the label forwards to the checkbox so the same write happens. The
 * list passed to the constructor therefore holds the user's current selection.
 */
package com.norrovex.pushups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.Models.CheckBoxWithTitle;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Workout;

import java.util.List;

public class CheckBoxListAdapter extends BaseAdapter {
    List<CheckBoxWithTitle> checkBoxWithTitles;
    LayoutInflater inflater;
    private Workout workout;

    public CheckBoxListAdapter(List<CheckBoxWithTitle> checkBoxWithTitles) {
        this.checkBoxWithTitles = checkBoxWithTitles;
        inflater = (LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the same item count as getCount.
     */
    public int checkBoxWithTitles(){
        return checkBoxWithTitles.size();
    }

    public String getTitle(int position){
        return checkBoxWithTitles.get(position).getTitle();
    }

    public void setWorkout(Workout workout){
         this.workout = workout;
    }

    @Override
    public int getCount() {
        return checkBoxWithTitles.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself rather than the CheckBoxWithTitle, so item data is
        // reached through getTitle or the list that was passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_repeatday, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position must be refreshed on each bind so the click listeners write to the item
        // this row now shows.
        holder.position = position;
        holder.checkbox_label.setText(checkBoxWithTitles.get(position).getTitle());
        // Restoring the checked state from the item keeps a recycled row from showing another
        // item's tick.
        holder.checkBox.setChecked(checkBoxWithTitles.get(position).isChecked());
        return convertView;
    }

    class ViewHolder {
        TextView checkbox_label;
        CheckBox checkBox;
        int position;

        ViewHolder(View baseview) {
            checkbox_label = (TextView) baseview.findViewById(R.id.checkbox_label);
            checkBox = (CheckBox) baseview.findViewById(R.id.checkbox);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box has already toggled when this runs, so its new state is copied into
                    // the item.
                    checkBoxWithTitles.get(position).setChecked(checkBox.isChecked());
                }
            });

            checkbox_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // performClick toggles the box and fires its listener, so a tap on the label
                    // updates the item exactly as a tap on the box does.
                    checkBox.performClick();
                }
            });
        }
    }

}
