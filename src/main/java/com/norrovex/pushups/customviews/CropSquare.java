/*
 * Draws a translucent dark overlay over an image with a clear square window, and lets the user
 * drag that square or resize it by its corner handles. setMarginTop, if used, must come before
 * setImageToCrop, which reads the image view's height and calls initializeCropView to build the
 * square, four corner handles, paints and an overlay bitmap. onDraw and onTouchEvent depend on
 * those fields, so setImageToCrop must run first. Touch events move or inset the shared
 * cropSquare, repositionBalls clamps it and moves the handles, and invalidate redraws. Callers
 * read the result through getCropSquare.
 */
package com.norrovex.pushups.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;

import java.util.ArrayList;

public class CropSquare extends View {

    /**
     * The crop window in view coordinates; getCropSquare returns this same object, and touch
     * handling edits it in place.
     */
    private RectF cropSquare;
    private float dx;
    private float dy;

    /**
     * Position of the previous touch event; it is reset after every move, so dx and dy are
     * per-event steps rather than totals since the finger went down.
     */
    private PointF startingpoint = new PointF();


    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    private int mode = NONE;

    int margin_top;
    int imageWidth, imageHeight;
    /**
     * Shrinking is applied only while both width and height exceed this many pixels.
     */
    private final int MIN_ZOOM = 150;
    ImageView imageToCrop;

    Bitmap imagebitmap;
    Bitmap bmp;
    Canvas bitmapCanvas;

    Canvas drawCanvas;

    private final Paint paint;
    float half_ballwidth;
    float ballwidth;


    int screenWidth = App.screenSize.x;
    int screenHeight = App.screenSize.y;

    /**
     * Set by onTouchEvent for the current move only; repositionBalls clamps the square to the
     * image only when zooming_out is true.
     */
    boolean zooming_in, zooming_out;

    int groupId =-1;

    /**
     * Index order is top-left, bottom-left, bottom-right, top-right, and each handle's ID equals
     * its index; repositionBalls and the zoom direction test rely on that.
     */
    private ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
    private int ballID = 0;

    Rect imageBounds;
   RectF imageBoundsFloat;

    private final Paint cropSquarePaintStyle;
    private final Paint eraserPaint;

    int headerHeight = 150;

    Context context;

    /**
     * Used only when the square is first placed in the tall-image case, so it has no effect after
     * setImageToCrop.
     */
    public void setMarginTop(int m_top) {
        margin_top = m_top;
    }

    public CropSquare(Context context) {
        super(context);
        cropSquarePaintStyle = new Paint();
        paint = new Paint();
        eraserPaint = new Paint();

        // The screen width serves as the image width everywhere, including as the right clamping
        // edge.
        imageWidth = App.screenSize.x;

        this.context = context;
    }

    public CropSquare(Context context, AttributeSet attrs) {
        super(context, attrs);

        cropSquarePaintStyle = new Paint();
        paint = new Paint();
        eraserPaint = new Paint();

        imageWidth = App.screenSize.x;

        this.context = context;
    }

    public CropSquare(Context context, AttributeSet attrs, int styleattributes) {
        super(context, attrs, styleattributes);

        cropSquarePaintStyle = new Paint();
        paint = new Paint();
        eraserPaint = new Paint();

        imageWidth = App.screenSize.x;


        this.context = context;
    }

    /**
     * getHeight is 0 until the view has been laid out, and Bitmap.createBitmap in
     * initializeCropView rejects a zero height, so call this after layout.
     */
    public void setImageToCrop(ImageView resultimageview) {
        imageToCrop = resultimageview;
        imageHeight = resultimageview.getHeight();
        initializeCropView(context);
    }

    public RectF getCropSquare() {
        return cropSquare;
    }

    protected void initializeCropView(Context context) {

        setFocusable(true);

        // The drawable's bounds are used only to test whether the picture is square.
        imageBounds = imageToCrop.getDrawable().getBounds();
        imageBoundsFloat = new RectF(imageBounds);

        // Square bounds give a full-width square at the top, e.g. imageWidth 1080 gives (0, 0,
        // 1080, 1080).
        if (imageBounds.right == imageBounds.bottom) {
            cropSquare = new RectF(0, 0, imageWidth, imageWidth);
        } else if (imageHeight >= imageWidth) {
            // A tall view gets a full-width square pushed down by margin_top, e.g. width 1080,
            // height 1600, margin 200 gives (0, 200, 1080, 1280).
            cropSquare = new RectF(0, margin_top, imageWidth, margin_top + imageWidth);
        } else {
            // A wide view gets a square as tall as the view, centred horizontally: width 1080,
            // height 600 gives left 240 and right 840; integer division drops half a pixel when
            // the difference is odd.
            cropSquare = new RectF((imageWidth - imageHeight) / 2, 0, imageWidth - (imageWidth - imageHeight) / 2, imageHeight);
        }

        point1 = new PointF();
        point1.x = cropSquare.left;
        point1.y = cropSquare.top;
        point2 = new PointF();
        point2.x = cropSquare.left;
        point2.y = cropSquare.bottom;
        point3 = new PointF();
        point3.x = cropSquare.right;
        point3.y = cropSquare.bottom;
        point4 = new PointF();
        point4.x = cropSquare.right;
        point4.y = cropSquare.top;


        // Each handle starts on the corner whose index matches its position in the list.
        colorballs.add(new ColorBall(context, R.drawable.cropball, point1, 0));
        colorballs.add(new ColorBall(context, R.drawable.cropball, point2, 1));
        colorballs.add(new ColorBall(context, R.drawable.cropball, point3, 2));
        colorballs.add(new ColorBall(context, R.drawable.cropball, point4, 3));

        // Handles are hit within twice this width and are drawn centred, offset by half of it.
        ballwidth = colorballs.get(0).getWidthOfBall();

        half_ballwidth = ballwidth / 2;

        cropSquarePaintStyle.setAntiAlias(true);
        cropSquarePaintStyle.setDither(true);
        cropSquarePaintStyle.setColor(Color.WHITE);
        cropSquarePaintStyle.setStyle(Paint.Style.STROKE);
        cropSquarePaintStyle.setStrokeWidth(3);

        // The overlay bitmap covers imageWidth by imageHeight and is drawn at the view's origin.
        bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas();
        bitmapCanvas.setBitmap(bmp);
        bitmapCanvas.drawColor(0x50000000);

        eraserPaint.setAlpha(0);
        // CLEAR mode makes drawRect with this paint cut a fully transparent hole in the overlay.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setColor(Color.WHITE);
        eraserPaint.setStyle(Paint.Style.FILL);
    }

    PointF point1, point2, point3, point4;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is wiped and re-darkened each frame, so holes from earlier square positions
        // do not remain.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawColor(0x50000000);
        // Cutting the hole before stroking keeps the white outline visible on the cleared edge.
        bitmapCanvas.drawRect(cropSquare, eraserPaint);
        bitmapCanvas.drawRect(cropSquare, cropSquarePaintStyle);
        canvas.drawBitmap(bmp, 0, 0, paint);


        // Handles are hidden while the square is being dragged and reappear once mode returns to
        // NONE.
        if (mode != DRAG) {
            for (ColorBall ball : colorballs) {
                canvas.drawBitmap(ball.getBitmap(), ball.getX() - half_ballwidth, ball.getY() - half_ballwidth, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        boolean overSquare;
        // Both flags are cleared on every event, so only a move that actually enlarged the square
        // triggers clamping.
        zooming_out = false;
        zooming_in = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startingpoint.set(currentX, currentY);
                float interiorX, interiorY;


                // The loop stops at the first handle within reach and grabs it; if none is in
                // reach, a touch inside the square starts a drag and any other touch sets NONE.
                for (ColorBall ball : colorballs) {
                    interiorX = ball.getX();
                    interiorY = ball.getY();

                    double distance = Math.sqrt(Math.pow((interiorX - currentX), 2) + Math.pow((interiorY - currentY), 2));
                    // With ballwidth 40, a touch up to 80 pixels from a handle's centre grabs it.
                    if (distance < ballwidth*2) {
                        ballID = ball.getID();
                        mode = ZOOM;
                        break;
                    } else if (cropSquare.contains(currentX, currentY)) {
                        mode = DRAG;
                    } else {
                        mode = NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dx = (currentX - startingpoint.x);
                dy = (currentY - startingpoint.y);

                    if (mode == DRAG) {

                        // The drag is applied only while the finger stays inside the square;
                        // sliding outside it freezes the square.
                        overSquare = cropSquare.contains(currentX, currentY);
                        if (overSquare) {
                            // At an edge, movement toward that edge is zeroed and the square is
                            // snapped flush with the edge; the opposite side is rebuilt from the
                            // other dimension so it stays square.
                            if (cropSquare.left <= 0 && dx <= 0) {
                                dx = 0f;
                                cropSquare.left = 0;
                                cropSquare.right = cropSquare.height();
                            }
                            if (cropSquare.right >= imageWidth && dx >= 0) {
                                dx = 0f;
                                cropSquare.right = imageWidth;
                                cropSquare.left = imageWidth - cropSquare.height();
                            }
                            if (cropSquare.top <= 0 && dy <= 0) {
                                dy = 0f;
                                cropSquare.top = 0;
                                cropSquare.bottom = cropSquare.width();
                            }
                            if (cropSquare.bottom >= imageHeight && dy >= 0) {
                                dy = 0f;
                                cropSquare.bottom = imageHeight;
                                cropSquare.top = imageHeight - cropSquare.width();
                            }

                            cropSquare.offset(dx, dy);
                        }
                    } else if (mode == ZOOM) {
                        // The resize step is the larger of the two axis movements; when they are
                        // equal, dy is used.
                        float moved_margin = dy;
                        if (Math.abs(dx) > Math.abs(dy)) {
                            moved_margin = dx;
                        } else if (Math.abs(dx) < Math.abs(dy)) {
                            moved_margin = dy;
                        }

                        // A handle moving vertically toward the inside of the square shrinks it.
                        // Insetting by |m| on every side removes 2|m| from each side, e.g. 600
                        // with m = 10 becomes 580.
                        if (((ballID == 0 && dy > 0) || ((ballID == 1 && dy < 0)) ||
                                (ballID == 2 && dy < 0) || ((ballID == 3 && dy > 0)))
                                && (cropSquare.width() > MIN_ZOOM) && (cropSquare.height() > MIN_ZOOM)) {
                            zooming_out = false;
                            zooming_in = true;
                            cropSquare.inset(Math.abs(moved_margin), Math.abs(moved_margin));

                        } else if (!(cropSquare.left <= 0 && cropSquare.right >= imageWidth)
                                && !(cropSquare.top <= 0 && cropSquare.bottom >= imageWidth)
                                && !(cropSquare.top <= imageHeight - imageWidth && cropSquare.bottom >= imageHeight)) {
                            zooming_out = true;
                            zooming_in = false;
                            cropSquare.inset(-Math.abs(moved_margin), -Math.abs(moved_margin));
                        }
                    }
                // Runs after every move, so a square enlarged past the image is clamped before the
                // next draw.
                repositionBalls();
                startingpoint.set(currentX, currentY);
                break;

            case MotionEvent.ACTION_UP:
                repositionBalls();
                zooming_out = false;
                zooming_in = false;
                // Returning to NONE makes the handles visible again and ends any drag or resize.
                mode = NONE;
                break;
        }

        invalidate();
        // Returning true consumes every event, which keeps the MOVE and UP events of the gesture
        // coming to this view.
        return true;
    }

    //Move the position of the balls parallel to the crop square movement.
    //Ensure the constraints are respected when the user drags a square too close to, or outside of the image bounds,
    // by expanding the rectangle back.
    protected void repositionBalls() {
        if (zooming_out) {
            // At the left edge, left is snapped to 0 and right is set from the height, which
            // restores a square.
            if (cropSquare.left <= 0) {
                cropSquare.left = 0;
                cropSquare.right = cropSquare.height();
            }
            if (cropSquare.right >= imageWidth) {
                // At the right edge, the square shifts left by the overshoot, keeping its width:
                // left 500 and right 1100 with width 1080 become 480 and 1080.
                cropSquare.left = Math.max(0, cropSquare.left - (cropSquare.right - imageWidth));
                cropSquare.right = imageWidth;
            }
            if (cropSquare.top <= 0) {
                cropSquare.top = 0;
                cropSquare.bottom = cropSquare.width();
            }
            if (cropSquare.bottom >= imageHeight) {
                cropSquare.top = Math.max(0, cropSquare.top - (cropSquare.bottom - imageHeight));
                cropSquare.bottom = imageHeight;
            }
            // Height is capped at the image width and width at the image height, e.g. imageHeight
            // 600 with width 620 pulls right in by 20.
            if (cropSquare.height() > imageWidth) {
                cropSquare.bottom -= cropSquare.height() - imageWidth;
            }
            if (cropSquare.width() > imageHeight) {
                cropSquare.right -= cropSquare.width() - imageHeight;
            }
        }

        // Handle coordinates are corner centres taken straight from the square, in the list's
        // index order.
        colorballs.get(0).setX(cropSquare.left);
        colorballs.get(0).setY(cropSquare.top);
        colorballs.get(1).setX(cropSquare.left);
        colorballs.get(1).setY(cropSquare.bottom);
        colorballs.get(2).setX(cropSquare.right);
        colorballs.get(2).setY(cropSquare.bottom);
        colorballs.get(3).setX(cropSquare.right);
        colorballs.get(3).setY(cropSquare.top);
    }

}
