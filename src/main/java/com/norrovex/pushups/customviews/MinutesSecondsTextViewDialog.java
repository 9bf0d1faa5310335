/*
 * Shows a dialog with no title bar and a transparent window background, where minutes and seconds
 * are typed into two text fields. The views are looked up in onCreate, so setTitle and both
 * getters need show() to have run first. Callers attach a listener to the public save button and
 * read the typed values, which become 0 when a field is blank.
 */
package com.norrovex.pushups.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovex.pushups.R;

public class MinutesSecondsTextViewDialog extends Dialog {
    public Activity activity;
    public Button save;
    public EditText minutes_et, seconds_et;
    public Dialog dialog;
    public TextView title_txv;
    public TextView columnsymbol;
    private String  title;

    public MinutesSecondsTextViewDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_minseckeyboard);
        title_txv = findViewById(R.id.pickertitle);
        minutes_et = findViewById(R.id.minutes);
        seconds_et = findViewById(R.id.seconds);
        save =  findViewById(R.id.save);
        columnsymbol = findViewById(R.id.columnsymbol);
    }


    /**
     * Needs title_txv, which exists only after onCreate; nothing sets a title otherwise.
     */
    public void setTitle(String title) {
        this.title = title;
        title_txv.setText(title);
    }

    public int getMinutes() {
        // Blank or whitespace-only text gives 0. Otherwise the untrimmed text is parsed, so "12"
        // gives 12, while " 12" or non-digits make parseInt throw NumberFormatException.
        if (minutes_et.getText() !=null && !minutes_et.getText().toString().trim().isEmpty()) {
            return Integer.parseInt(minutes_et.getText().toString());
        } else
            return 0;
    }

    public int getSeconds() {
        // Same rule as getMinutes: blank text gives 0, and anything parseInt cannot read throws.
        if (seconds_et.getText() !=null && !seconds_et.getText().toString().trim().isEmpty())
            return Integer.parseInt(seconds_et.getText().toString());
        else
            return 0;
    }

}
