// Stand-in for Baidu's PoiNearbySearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    String keyword = "";
    int radius, pageNum;

    public PoiNearbySearchOption location(LatLng l) { location = l; return this; }

    public PoiNearbySearchOption keyword(String k) { keyword = k; return this; }

    /** Metres. */
    public PoiNearbySearchOption radius(int r) { radius = r; return this; }

    /** How many places are wanted (the app passes 10). */
    public PoiNearbySearchOption pageNum(int p) { pageNum = p; return this; }
}
