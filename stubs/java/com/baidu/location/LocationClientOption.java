// Stand-in for Baidu's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps, needAddress;

    /** True: the GPS provider's fix, else the network provider's. */
    public void setOpenGps(boolean b) { openGps = b; }

    /** Ignored: coordinates are passed on as the device gives them. */
    public void setCoorType(String type) {}

    public void setIsNeedAddress(boolean b) { needAddress = b; }
}
