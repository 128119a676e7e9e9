// Stand-in for Baidu's Marker: only declared by the app, never made.
package com.baidu.mapapi.map;

public class Marker {
    private Marker() {}
}
