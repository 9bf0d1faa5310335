package com.norrovex.pushups.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovex.pushups.R;

/**
 * One square of the exercise grid. Its first child is the container the adapter highlights; the
 * parts inside it are found by initView.
 */
public class ExerciseGridSquare extends FrameLayout {
    public TextView name;
    public ImageView imageview;
    public View shader;
    public View favorite;
    public View option;

    public ExerciseGridSquare(Context context) {
        super(context);
    }

    public ExerciseGridSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseGridSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once after inflation, before the fields are used.
     */
    public void initView() {
        name = findViewById(R.id.name);
        imageview = findViewById(R.id.imageview);
        shader = findViewById(R.id.shader);
        favorite = findViewById(R.id.favorite);
        option = findViewById(R.id.option);
    }
}
