// Stand-in for Baidu's SDKInitializer: keeps the application context the map classes need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Set by initialize; the map stand-ins refuse to work without it, as the real SDK does. */
    public static Context context;

    public static void initialize(Context c) { context = c.getApplicationContext(); }
}
