// Stand-in for Baidu's PoiInfo: one place of stubs/places.txt.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name, city;
    public LatLng location;
}
