/*
 * Lays out one child view for every adapter row, left to right, and scrolls them horizontally.
 * fill() rebuilds all children whenever the adapter is set or reports a change. onMeasure and
 * onLayout then size the children and place them edge to edge from x 0. scrollTo clamps every
 * scroll to the content. Touch handling tells a drag from a tap using the system touch slop: a
 * drag scrolls, and a tap is turned into performItemClick on the row under the finger.
 */
package com.gardara.wjlr.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all the adapter's rows out left to right; a drag scrolls them and a tap on a row reaches
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    /**
     * Every change or invalidation of the adapter rebuilds all rows, so the shown rows always
     * match the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered first, so its later changes no longer rebuild this
            // view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The scroll is reset before filling, so a new adapter always starts at its first row.
        scrollTo(0, 0);
        fill();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fill() {
        // No views are recycled: each fill asks the adapter for every row with convertView null,
        // so all rows exist at once.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // A row without layout params gets its natural width and the full height. Passing true
            // skips a layout request per row, and the one requestLayout below follows the loop
            // instead.
            addViewInLayout(child, -1, lp != null ? lp
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each row is measured with unspecified width, so it takes its natural width, and with
            // a height from this view's spec.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The view takes the full width it is given and, as far as the spec allows, the tallest
        // row's height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows sit edge to edge: rows 100 and 150 wide span x 0 to 100 and 100 to 250.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // scrollBy(0, 0) goes through scrollTo, which re-clamps the scroll position to the width
        // of the content just laid out.
        scrollBy(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The content width is the right edge of the last row, or 0 when there are no rows.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // Content 600 wide in a view 400 wide limits x to 0..200. Content narrower than the view
        // gives a negative upper limit, so x stays 0. y is always 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event but UP goes to onTouchEvent here, so a drag is tracked even over children
        // that take the touch. UP is left out, so the tap test runs only when UP reaches this
        // view's own onTouchEvent.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            onTouchEvent(ev);
        }
        // Once the slop is crossed, this returns true and the rest of the gesture is taken from
        // the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the total distance from the down point counts toward the slop, so small
                // jitters stay a tap.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // lastX is still the down point on the first dragging move, so that move
                    // scrolls the whole distance. A finger moving from 300 to 280 scrolls 20 to
                    // the right through the content.
                    scrollBy((int) (lastX - event.getX()), 0);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The tap's x is moved into content coordinates: a tap at 50 with scrollX 200
                    // hits the row spanning 250.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                        }
                    }
                }
                dragging = false;
                break;
        }
        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }
}
