// Stand-in for Baidu's BitmapDescriptorFactory: decodes with SDKInitializer's context.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;
import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.context.getResources(), resId));
    }
}
