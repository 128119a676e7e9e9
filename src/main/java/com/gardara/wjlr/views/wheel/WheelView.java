/*
 * Picker that draws the items of a WheelAdapter around a current index. A vertical drag shifts
 * offset; each time offset passes half an item height, currentItem steps to the next or previous
 * item. On release offset returns to 0, snapping to the current item. In non-cyclic mode the drag
 * stops at the first and last item; in cyclic mode indices wrap with modulo.
 */
package com.gardara.wjlr.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows visibleItems items of a WheelAdapter around the current one; a drag scrolls it and it
 * snaps to the nearest item, stopping at the ends unless cyclic.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    /**
     * The number of rows sized for in onMeasure; onDraw also draws one extra row above and one
     * below.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /** Pixels scrolled past the current item towards the next one. */
    private float offset;
    private float lastY;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text height, fixed at construction.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at item 0 with no drag offset.
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does nothing when there are no items. offset is left as it is, which onTouchEvent relies on
     * while stepping.
     */
    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            return;
        }
        // Cyclic wraps with a non-negative modulo: with 5 items, -1 becomes 4 and 7 becomes 2.
        // Otherwise the index is clamped to 0..n-1.
        index = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
        currentItem = index;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the longest item's length in characters times the text size, which is wider
        // than most text needs.
        int width = adapter == null ? 0 : (int) (adapter.getMaximumLength() * paint.getTextSize());
        // Height fits visibleItems rows: 5 rows of a 40 px text size need 5 × 80 = 400 px.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(visibleItems * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // The two lines bound the centre row, which holds currentItem.
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
        // This baseline shift centres the text vertically on each row's centre line.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // With 5 visible rows, i runs from -3 to 3. The rows beyond the visible five let items
        // slide in during a drag.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            // In non-cyclic mode, and with no items in either mode, indices outside 0..n-1 are
            // skipped.
            if (cyclic && n > 0) {
                index = (index % n + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f,
                    cy + i * itemHeight - offset + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            // With no items, false is returned, so the gesture is not taken at all.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes offset larger, which moves toward the next item.
                offset -= event.getY() - lastY;
                lastY = event.getY();
                // Stepping at half an item keeps offset within half an item of the current item.
                // With an item height of 80, an offset of 50 becomes the next item with offset
                // -30.
                while (offset > itemHeight / 2f && (cyclic || currentItem < n - 1)) {
                    setCurrentItem(currentItem + 1);
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && (cyclic || currentItem > 0)) {
                    setCurrentItem(currentItem - 1);
                    offset += itemHeight;
                }
                // At either end in non-cyclic mode, a drag past the last item is cut to no offset.
                if (!cyclic && (currentItem == 0 && offset < 0 || currentItem == n - 1 && offset > 0)) {
                    offset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the leftover offset, so the wheel rests on currentItem, which is
                // already the nearest item.
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
