package com.norrovex.pushups.customviews;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog type of WorkoutListAdapter's unused target dialog field.
 */
public class TargetTextViewDialog extends Dialog {

    public TargetTextViewDialog(Context context) {
        super(context);
    }
}
