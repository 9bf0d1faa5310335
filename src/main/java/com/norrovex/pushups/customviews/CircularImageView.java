/*
 * Clips the image to a circle. onSizeChanged builds the circle path from the size less padding,
 * and onDraw clips the canvas to that path around ImageView's own drawing.
 */
package com.norrovex.pushups.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits inside its padding.
 */
public class CircularImageView extends ImageView {
    /**
     * Rebuilt on each size change and reused by every draw.
     */
    private final Path circle = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // The centre is the middle of the padded area and the radius is half its shorter side;
        // e.g. 200x100 with no padding gives a circle at (100,50) with radius 50.
        circle.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2, Math.min(width, height) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // restore removes the clip once the image has been drawn.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
