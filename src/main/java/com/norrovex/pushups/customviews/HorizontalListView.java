/*
 * Lays adapter rows left to right and scrolls them through the view's own scroll offset. Each
 * scrollTo calls fill, which adds rows at either end until the window from scrollX to scrollX plus
 * width is covered, and returns rows that left it to per-type queues. firstPosition and firstLeft
 * anchor the first child, and maxScrollX, learned once fill reaches the last row, clamps later
 * scrolls. Touches pass to the rows until a move goes past the touch slop; then onTouchEvent
 * drags, and on release it may fling through OverScroller and flingRunnable. An adapter change
 * sets dataChanged, and the next layout rebinds every row.
 */
package com.norrovex.pushups.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.norrovex.pushups.activities.HorizontalListViewActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways by drag and fling. Taps
 * reach the rows' own click listeners; a drag takes over only after the touch slop. isScrolling is
 * true while the row is dragged or flung.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Set when a drag or a fling starts, and cleared on up, on cancel and at the end of a fling.
     */
    public boolean isScrolling = false;

    private ListAdapter adapter;
    /**
     * One queue per adapter view type, indexed by getItemViewType; the queues are created in
     * setAdapter.
     */
    private final List<ArrayDeque<View>> recycledViews = new ArrayList<>();
    /**
     * Set by the observer so that the next onLayout drops and rebinds every row.
     */
    private boolean dataChanged = false;
    // Adapter position and left edge (in content coordinates) of the first child.
    private int firstPosition = 0;
    private int firstLeft = 0;
    // Known once the last row has been laid out.
    private int maxScrollX = Integer.MAX_VALUE;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Read from ViewConfiguration in init, scaled for the screen density.
     */
    private int touchSlop, minFlingVelocity, maxFlingVelocity;
    private float downX, lastX;
    private boolean dragging = false;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the change and asks for a layout; the rows are rebound in onLayout.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated adapter is handled the same way as a changed one.
            onChanged();
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the scroller to the current frame. scrollTo can end the fling early through
            // forceFinished when it clamps, and the isFinished check then catches that.
            boolean more = scroller.computeScrollOffset();
            scrollTo(scroller.getCurrX(), 0);
            if (more && !scroller.isFinished()) {
                // Runs again on each animation frame until the fling ends.
                postOnAnimation(this);
            } else {
                isScrolling = false;
            }
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this list before the new one is taken.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        removeAllViewsInLayout();
        // Recycled views of the old adapter are dropped, as their types need not fit the new one.
        recycledViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            // Exactly getViewTypeCount queues exist, so a view whose type is outside 0 to count-1
            // is never recycled.
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                recycledViews.add(new ArrayDeque<View>());
            }
        }
        firstPosition = 0;
        // The first row starts inside the left padding.
        firstLeft = getPaddingLeft();
        maxScrollX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        // super.scrollTo resets the offset without filling; this class's scrollTo would add rows.
        super.scrollTo(0, 0);
        requestLayout();
    }

    /**
     * Rows show their own selection, so the list has no selected view.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Rows without their own params get wrap width and the list's full height.
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the list is as high as its first row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // Row 0 is measured as a sample and goes straight back into its recycled queue.
            View child = obtainView(0);
            int padding = getPaddingTop() + getPaddingBottom();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Width is unconstrained; height follows the row's own layout height.
            child.measure(unspecified, getChildMeasureSpec(unspecified, 0, child.getLayoutParams().height));
            recycle(child);
            // resolveSize keeps the result within an AT_MOST limit; e.g. a 48 px row plus 8 px
            // padding under AT_MOST 40 gives 40.
            setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight() + padding, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // changed is true when the list's bounds moved or were resized, which also changes how
        // many rows fit.
        if (dataChanged || changed) {
            // Rebinds every row from the same first position; the old views come back as convertViews.
            dataChanged = false;
            // recycle removes the child, so index 0 is always the next child to drop.
            while (getChildCount() > 0) {
                recycle(getChildAt(0));
            }
            // Stays unknown until fill reaches the last row again with the new data.
            maxScrollX = Integer.MAX_VALUE;
            // The first position is kept across a change so the list stays where it was, unless it
            // is now past the end of the data. At position 0, or past the end, the layout restarts
            // from row 0 at the left padding.
            if (firstPosition == 0 || firstPosition >= adapter.getCount()) {
                firstPosition = 0;
                firstLeft = getPaddingLeft();
            }
        }
        // Re-applies the current offset, which fills rows for the new size or data and clamps the
        // offset if the content is now shorter.
        scrollTo(getScrollX(), 0);
    }

    /**
     * Scrolls horizontally only, within the rows, adding the rows that come into view and recycling
     * those that leave it.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Before the first layout there is no width to fill, so the scroll is ignored.
        if (adapter == null || getWidth() == 0) {
            return;
        }
        int target = Math.max(0, x);
        // The first fill at the requested offset learns maxScrollX if the last row comes into
        // view, and the offset is then clamped and filled again; e.g. x=900 with maxScrollX 600
        // fills at 900, clamps to 600 and fills at 600.
        fill(target);
        int clamped = Math.min(target, maxScrollX);
        // Clamping at either end stops a running fling.
        if (clamped != x) {
            scroller.forceFinished(true);
            if (clamped != target) {
                fill(clamped);
            }
        }
        super.scrollTo(clamped, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only when the list sits directly in that activity. The callback gets the new offset, the
        // change since the old one, and the first visible adapter position.
        if (getContext() instanceof HorizontalListViewActivity) {
            ((HorizontalListViewActivity) getContext()).onHorizontalScrollChanged(l, l - oldl, firstPosition);
        }
    }

    private void fill(int scrollX) {
        // end is the content x just past the visible window.
        int end = scrollX + getWidth();
        int count = adapter.getCount();
        // New rows start at the right edge of the last child, or at firstLeft when there are no
        // children.
        int right = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : firstLeft;
        int position = firstPosition + getChildCount();
        // Appends rows until their right edge reaches end or the data runs out; e.g. width 300,
        // scrollX 0 and rows 120 wide (no padding) lay rows at 0, 120 and 240.
        while (right < end && position < count) {
            right = addRow(position++, -1, right).getRight();
        }
        // Once the data is used up, maxScrollX lines up the last row's right edge plus the right
        // padding with the view's right edge. Content narrower than the view gives 0.
        if (position >= count) {
            maxScrollX = Math.max(0, right + getPaddingRight() - getWidth());
        }
        // Rows wholly left of the window are recycled, and firstLeft and firstPosition move on to
        // the next row.
        while (getChildCount() > 0 && getChildAt(0).getRight() <= scrollX) {
            firstLeft = getChildAt(0).getRight();
            firstPosition++;
            recycle(getChildAt(0));
        }
        // Prepends rows while the window starts left of the first child, as after scrolling back.
        while (firstLeft > scrollX && firstPosition > 0) {
            firstLeft = addRow(--firstPosition, 0, firstLeft).getLeft();
        }
        // Rows starting at or past end are recycled from the right.
        while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= end) {
            recycle(getChildAt(getChildCount() - 1));
        }
    }

    // Adds the row at index -1 (the end, its left edge at edge) or 0 (the front, its right edge at edge).
    private View addRow(int position, int index, int edge) {
        View child = obtainView(position);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Added without requesting a layout, since this runs inside layout or scrolling.
        addViewInLayout(child, index, params, true);
        int top = getPaddingTop();
        int height = getHeight() - top - getPaddingBottom();
        // A fixed width is kept exactly, and any other width measures unconstrained. Height
        // follows the row's params within the list's padded height.
        child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
        // Front rows end at edge, and back rows start at it.
        int left = index == 0 ? edge - child.getMeasuredWidth() : edge;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        return child;
    }

    // The adapter gets this list as the parent and a recycled view of the row's type, if any.
    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        // Takes the head of the type's queue. An unknown type or an empty queue gives null, so the
        // adapter builds a new view.
        View convertView = type >= 0 && type < recycledViews.size() ? recycledViews.get(type).poll() : null;
        View child = adapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Params are wrapped once in RowParams, keeping width and height, so that recycle can read
        // the view type back.
        RowParams rowParams = params instanceof RowParams ? (RowParams) params
                : new RowParams(params != null ? params : generateDefaultLayoutParams());
        rowParams.viewType = type;
        child.setLayoutParams(rowParams);
        return child;
    }

    private void recycle(View child) {
        // A view that was never added, such as onMeasure's sample, is only queued.
        if (child.getParent() == this) {
            removeViewInLayout(child);
        }
        // The cast relies on obtainView having set RowParams on every row.
        int type = ((RowParams) child.getLayoutParams()).viewType;
        if (type >= 0 && type < recycledViews.size()) {
            recycledViews.get(type).add(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            // A touch during a fling stops it and is no tap on a row.
            dragging = !scroller.isFinished();
            scroller.forceFinished(true);
            // Also stops the pending fling frame, so the new touch alone drives scrolling.
            removeCallbacks(flingRunnable);
            if (velocityTracker != null) {
                // Velocity is measured from this down event on.
                velocityTracker.clear();
            }
        }
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragPastSlop(ev);
        }
        // True takes the rest of the gesture away from the touched row.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // onInterceptTouchEvent has already seen and tracked the down event.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(ev);
                if (dragging) {
                    // dx is the finger's movement since lastX in whole pixels; it is positive when
                    // the finger moves left, which scrolls right. lastX moves by the same whole
                    // amount, so the fraction carries over; e.g. lastX 100 and x 97.6 give dx 2
                    // and lastX 98.
                    int dx = (int) (lastX - ev.getX());
                    lastX -= dx;
                    scrollTo(getScrollX() + dx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                isScrolling = false;
                if (dragging) {
                    // Velocity in pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        isScrolling = true;
                        // Flings opposite to the finger velocity between 0 and maxScrollX. While
                        // maxScrollX is still unknown, scrollTo clamps the fling when the last row
                        // appears.
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX, 0, 0);
                        postOnAnimation(flingRunnable);
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isScrolling = false;
                dragging = false;
                break;
        }
        // Always true, so the list keeps receiving the gesture, including on empty space.
        return true;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            // Created on first use and kept afterwards; clear resets it between gestures.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void startDragPastSlop(MotionEvent ev) {
        // A drag starts once the finger is more than touchSlop from the down point in either
        // direction.
        if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            isScrolling = true;
            // lastX restarts here, so the first drag move does not jump by the slop distance.
            lastX = ev.getX();
            if (getParent() != null) {
                // Stops parents, such as a vertical scroller, from taking the gesture once the
                // list drags.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    // Layout params of a row, with the view type its recycled view is kept under.
    private static class RowParams extends ViewGroup.LayoutParams {
        /**
         * Index into recycledViews, set in obtainView.
         */
        int viewType;

        RowParams(ViewGroup.LayoutParams source) {
            // Copies the width and height of the row's own params.
            super(source);
        }
    }
}
