/*
 * Base for tabs and class pages that load their content each time they become visible. onCreate
 * opens the "spn_wjlr" preferences, records the screen size in pixels and takes the first
 * visibility from isHidden(). After that, onResume and every un-hide call lazyLoad while visible,
 * so a subclass must cope with lazyLoad running many times.
 */
package com.gardara.wjlr.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Tabs and class pages: lazyLoad() runs whenever the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;
    /**
     * Private-mode preferences shared by every subclass and, through the file name, by any other
     * code that opens "spn_wjlr".
     */
    public SharedPreferences spn;
    protected int screenWidth, screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spn = getActivity().getSharedPreferences("spn_wjlr", Context.MODE_PRIVATE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A fragment added hidden starts not visible, so its first onResume does not load; the
        // load waits for onHiddenChanged(false).
        isVisible = !isHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * Runs on the main thread on each resume while visible and on each show, so it may repeat for
     * the same fragment.
     */
    protected abstract void lazyLoad();

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
