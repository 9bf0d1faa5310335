/*
 * Shows a date picker in a dialog with no title bar and a transparent window background, using the
 * title given to the constructor. The save button and picker are public fields. Callers attach
 * their own listener to save and read the chosen date through the getters, which work only after
 * onCreate has run, that is, after show().
 */
package com.norrovex.pushups.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrovex.pushups.R;

public class DatePickerDialog extends Dialog {

    public Activity activity;
    public Button save;
    public Dialog dialog;
    public DatePicker datepicker;
    public TextView title_txv;
    private String title;

    public DatePickerDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_datepicker);
        title_txv = findViewById(R.id.pickertitle);
        title_txv.setText(title);
        save =  findViewById(R.id.save);
        datepicker = findViewById(R.id.datepicker);

    }

    /**
     * Updates only the view and not the stored title; title_txv is null until onCreate has run.
     */
    public void setTitle(String title) { title_txv.setText(title); }
    public int getYear() {
        return datepicker.getYear();
    }
    /**
     * DatePicker months are zero-based, so January returns 0.
     */
    public int getMonth() {
        return datepicker.getMonth();
    }
    public int getDayOfMonth() {
        return datepicker.getDayOfMonth();
    }
}
