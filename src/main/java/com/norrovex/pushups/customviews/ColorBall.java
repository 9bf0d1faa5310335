package com.norrovex.pushups.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * A corner handle of CropSquare: a drawable's bitmap centred on a point, with an id for its corner.
 */
public class ColorBall {
    private final Bitmap bitmap;
    private final PointF point;
    private final int id;

    public ColorBall(Context context, int drawableResId, PointF point, int id) {
        // Drawn through a Drawable so that both bitmaps and shape drawables work.
        Drawable drawable = context.getResources().getDrawable(drawableResId, context.getTheme());
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        this.point = point;
        this.id = id;
    }

    public int getWidthOfBall() {
        return bitmap.getWidth();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public void setX(float x) {
        point.x = x;
    }

    public void setY(float y) {
        point.y = y;
    }

    public int getID() {
        return id;
    }
}
