// Stand-in for Baidu's MyLocationConfiguration: how the location layer is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * Only NORMAL exists here; Baidu's LocationMode also has FOLLOWING and COMPASS.
     */
    public enum LocationMode { NORMAL }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
