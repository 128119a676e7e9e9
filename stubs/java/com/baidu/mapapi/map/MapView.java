// Stand-in for Baidu's MapView: a blank View holding a BaiduMap that records what it is told.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.baidu.mapapi.SDKInitializer;

public class MapView extends View {
    private BaiduMap map = new BaiduMap();

    public MapView(Context c, AttributeSet a) {
        super(c, a);
        if (SDKInitializer.context == null) throw new IllegalStateException("SDKInitializer.initialize not called");
    }

    /** Null after onDestroy. */
    public BaiduMap getMap() { return map; }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() { map = null; }
}
