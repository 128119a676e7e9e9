// Stand-in for Baidu's PoiNearbySearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    String keyword = "";
    int radius, pageNum, pageCapacity = 10;

    public PoiNearbySearchOption location(LatLng l) { location = l; return this; }

    public PoiNearbySearchOption keyword(String k) { keyword = k; return this; }

    /** Metres. */
    public PoiNearbySearchOption radius(int r) { radius = r; return this; }

    /** Which page of places, from 0. */
    public PoiNearbySearchOption pageNum(int p) { pageNum = p; return this; }

    /** How many places a page holds. */
    public PoiNearbySearchOption pageCapacity(int c) { pageCapacity = c; return this; }
}
