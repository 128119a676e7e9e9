// Stand-in for Baidu's PoiCitySearchOption.
package com.baidu.mapapi.search.poi;

/**
 * Has no pageNum or pageCapacity, unlike Baidu's option.
 */
public class PoiCitySearchOption {
    String city, keyword = "";

    public PoiCitySearchOption city(String c) { city = c; return this; }

    public PoiCitySearchOption keyword(String k) { keyword = k; return this; }
}
