// Stand-in for RollViewPager's ColorPointHintView: a row of dots, the current page's in the focus colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {
    private final int focus, normal;
    private final float dot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count, current;

    public ColorPointHintView(Context c, int focusColor, int normalColor) {
        super(c);
        focus = focusColor;
        normal = normalColor;
        dot = 8 * c.getResources().getDisplayMetrics().density;
    }

    /** Shows that page current of count is on. */
    public void setCurrent(int current, int count) {
        // Takes the page count here as well; RollViewPager's hint views get the count once through
        // initView and take only the current page in setCurrent.
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int w, int h) {
        setMeasuredDimension(getDefaultSize(0, w), Math.round(dot * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - (2 * count - 1) * dot) / 2 + dot / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focus : normal);
            canvas.drawCircle(x + 2 * i * dot, getHeight() / 2f, dot / 2, paint);
        }
    }
}
