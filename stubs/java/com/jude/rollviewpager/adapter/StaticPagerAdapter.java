// Stand-in for RollViewPager's StaticPagerAdapter: makes the view of each page.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter {
    public abstract View getView(ViewGroup container, int position);

    public abstract int getCount();
}
