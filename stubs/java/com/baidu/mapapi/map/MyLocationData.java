// Stand-in for Baidu's MyLocationData: the point the location layer shows.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude, longitude;
    public final float accuracy, direction;

    private MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        accuracy = b.accuracy;
        direction = b.direction;
    }

    /**
     * Has no speed or satellitesNum setters, unlike Baidu's Builder, so only these four values are
     * kept.
     */
    public static class Builder {
        private double latitude, longitude;
        private float accuracy, direction;

        public Builder latitude(double v) { latitude = v; return this; }

        public Builder longitude(double v) { longitude = v; return this; }

        public Builder accuracy(float v) { accuracy = v; return this; }

        public Builder direction(float v) { direction = v; return this; }

        public MyLocationData build() { return new MyLocationData(this); }
    }
}
