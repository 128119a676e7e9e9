// Stand-in for Baidu's PoiDetailResult: never produced (no detail search is offered).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
    private PoiDetailResult() {}
}
