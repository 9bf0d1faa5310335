/*
 * Shows a dialog with no title bar and a transparent window background that holds a minutes picker
 * and a seconds picker, titled with the constructor's text. By default, both pickers range from 0
 * to 60, starting at 0:30. After setSecondsOnly, the minutes picker and separator are hidden and
 * seconds are limited to the given range. The configuration is read once in onCreate, so
 * setSecondsOnly must be called before show(). Callers attach a listener to the public save button
 * and read getMinutes and getSeconds.
 */
package com.norrovex.pushups.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norrovex.pushups.R;

public class MinutesSecondsPickerDialog extends Dialog {

    public Activity activity;
    public Button save;
    public NumberPicker minutespicker, secondspicker;
    public Dialog dialog;
    public TextView title_txv;
    public TextView columnsymbol;
    private String  title;
    private int minSeconds,maxSeconds;
    private boolean secondsOnly;


    public MinutesSecondsPickerDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
    }
    /**
     * Only stores the range; it takes effect when onCreate configures the pickers.
     */
    public void setSecondsOnly(int min, int max){
        secondsOnly=true;
        minSeconds=min;
        maxSeconds=max;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_timepicker);
        title_txv = findViewById(R.id.pickertitle);
        title_txv.setText(title);
        save =  findViewById(R.id.save);
        minutespicker = findViewById(R.id.minutespicker);
        secondspicker = findViewById(R.id.secondspicker);
        columnsymbol = findViewById(R.id.columnsymbol);
        if (secondsOnly) {
            minutespicker.setVisibility(View.GONE);
            columnsymbol.setVisibility(View.GONE);
            secondspicker.setMaxValue(maxSeconds);
            secondspicker.setMinValue(minSeconds);
            // The picker starts at the lower bound, e.g. setSecondsOnly(5, 90) opens at 5.
            secondspicker.setValue(minSeconds);
        } else {
            // Both ranges include 60, so 60:60 can be chosen.
            minutespicker.setMaxValue(60);
            minutespicker.setMinValue(0);
            minutespicker.setValue(0);
            secondspicker.setMaxValue(60);
            secondspicker.setMinValue(0);
            secondspicker.setValue(30);
        }
    }


    /**
     * In seconds-only mode the minutes picker is never configured, so its value there is whatever
     * the layout gives it.
     */
    public int getMinutes() {
        return minutespicker.getValue();
    }

    public int getSeconds() {
        return secondspicker.getValue();
    }

}
