// Stand-in for Baidu's PoiSearch: searches stubs/places.txt (see PlaceList), answering on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int PAGE = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {}

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

    /** Places of that city whose name holds the keyword, the first PAGE of them. */
    public void searchInCity(PoiCitySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : PlaceList.load()) if (p.city.equals(o.city) && p.name.contains(o.keyword)) found.add(p);
        answer(found, 0, PAGE);
    }

    /** Places within radius metres of the point whose name holds the keyword, nearest first, page pageNum of them. */
    public void searchNearby(PoiNearbySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : PlaceList.load())
            if (PlaceList.metres(p.location, o.location) <= o.radius && p.name.contains(o.keyword)) found.add(p);
        found.sort(Comparator.comparingDouble(p -> PlaceList.metres(p.location, o.location)));
        answer(found, o.pageNum * o.pageCapacity, o.pageCapacity);
    }

    /** Stops answering: a search still under way reaches no listener. */
    public void destroy() { listener = null; }

    private void answer(List<PoiInfo> found, int from, int count) {
        PoiResult r = new PoiResult(from >= found.size() || count <= 0
                ? null : new ArrayList<>(found.subList(from, Math.min(found.size(), from + count))));
        main.post(() -> { if (listener != null) listener.onGetPoiResult(r); });
    }
}
