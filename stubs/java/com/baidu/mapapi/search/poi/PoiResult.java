// Stand-in for Baidu's PoiResult: one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;

public class PoiResult {
    private final List<PoiInfo> all;

    PoiResult(List<PoiInfo> all) { this.all = all; }

    /** Null when nothing was found on this page. */
    public List<PoiInfo> getAllPoi() { return all; }
}
