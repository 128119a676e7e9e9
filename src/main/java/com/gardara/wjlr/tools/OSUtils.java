/*
 * Reports whether external storage is mounted read-write, and its root path; a read-only mount
 * counts as not present.
 */
package com.gardara.wjlr.tools;

import android.os.Environment;

public class OSUtils {
    public static boolean ExistSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
