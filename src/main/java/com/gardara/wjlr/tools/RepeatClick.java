/*
 * Throttles clicks through one static timestamp shared by every caller.
 */
package com.gardara.wjlr.tools;

/**
 * 重复点击控制类
 *
 */
public class RepeatClick {
    private static long lastClickTime;

    public static boolean isRepeatClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted clicks reset the timestamp, so calls at 0, 2000 and 3500 ms return false,
        // true, false.
        if (3000 <= timeD) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
