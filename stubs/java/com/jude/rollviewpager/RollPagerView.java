// Stand-in for RollViewPager's RollPagerView: shows one page at a time, moved on by a swipe or every few seconds.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {
    /**
     * The delay is fixed, and there is no setPlayDelay as in RollViewPager.
     */
    private static final long DELAY = 3000;
    private final int slop;
    private StaticPagerAdapter adapter;
    private ColorPointHintView hint;
    private View page;
    private int index;
    private float downX;
    private final Runnable roll = new Runnable() {
        public void run() {
            show(index + 1);
        }
    };

    public RollPagerView(Context c, AttributeSet a) {
        super(c, a);
        slop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    /**
     * Takes only a ColorPointHintView, where RollViewPager accepts any HintView.
     */
    public void setHintView(ColorPointHintView v) {
        if (hint != null) removeView(hint);
        hint = v;
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (page != null) v.setCurrent(index, adapter.getCount());
    }

    public void setAdapter(StaticPagerAdapter a) {
        adapter = a;
        show(0);
    }

    /** Replaces the page shown by page i (wrapping round) and times the next move. */
    private void show(int i) {
        if (page != null) removeView(page);
        page = null;
        int n = adapter == null ? 0 : adapter.getCount();
        if (n == 0) return;
        index = (i % n + n) % n;
        page = adapter.getView(this, index);
        addView(page, 0);
        if (hint != null) hint.setCurrent(index, n);
        time();
    }

    private void time() {
        removeCallbacks(roll);
        if (page != null && adapter.getCount() > 1 && isAttachedToWindow()) postDelayed(roll, DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        time();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - downX) > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pages change only when the finger lifts, with no sliding like that of the ViewPager
        // inside RollViewPager's view.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
        else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) > slop)
            show(e.getX() < downX ? index + 1 : index - 1);
        return true;
    }
}
