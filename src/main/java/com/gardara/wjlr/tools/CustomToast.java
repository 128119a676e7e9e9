/*
 * Keeps at most one toast on screen. Each call cancels the previous one before showing the new
 * text. A duration above 1500 ms shows long and anything else shows short, so 2000 gives
 * LENGTH_LONG and 1500 gives LENGTH_SHORT.
 */
package com.gardara.wjlr.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one showing.
 */
public class CustomToast {
    /**
     * Holds the last toast, and with it the Context it was made from, until the next call replaces
     * it.
     */
    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration > 1500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getResources().getString(resId), duration);
    }
}
