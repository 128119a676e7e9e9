// Stand-in for Baidu's BDLocation: a device fix, with the address of the nearest listed place.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Accuracy in metres. */
    public float getRadius() { return radius; }

    /** City + "市" + name of the nearest place in stubs/places.txt; null when no address was asked for. */
    public String getAddrStr() { return addrStr; }
}
