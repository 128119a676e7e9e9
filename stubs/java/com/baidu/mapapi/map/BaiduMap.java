// Stand-in for Baidu's BaiduMap: draws nothing, records what it is told in public fields.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public boolean myLocationEnabled;
    /** Centre and zoom of the last animateMapStatus. */
    public LatLng target;
    public float zoom;
    public MyLocationData locationData;
    public MyLocationConfiguration locationConfiguration;

    BaiduMap() {}

    public void setMyLocationEnabled(boolean e) { myLocationEnabled = e; }

    public void animateMapStatus(MapStatusUpdate u) {
        target = u.target;
        zoom = u.zoom;
    }

    public void setMyLocationData(MyLocationData d) { locationData = d; }

    public void setMyLocationConfigeration(MyLocationConfiguration c) { locationConfiguration = c; }
}
