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

    /** Places of that city whose name holds the keyword, first page. */
    public void searchInCity(PoiCitySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : PlaceList.load()) if (p.city.equals(o.city) && p.name.contains(o.keyword)) found.add(p);
        answer(found, 0);
    }

    /** Places within radius metres of the point whose name holds the keyword, nearest first, page pageNum. */
    public void searchNearby(PoiNearbySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : PlaceList.load())
            if (PlaceList.metres(p.location, o.location) <= o.radius && p.name.contains(o.keyword)) found.add(p);
        found.sort(Comparator.comparingDouble(p -> PlaceList.metres(p.location, o.location)));
        answer(found, o.pageNum);
    }

    private void answer(List<PoiInfo> found, int page) {
        int from = page * PAGE;
        PoiResult r = new PoiResult(from < found.size()
                ? new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE))) : null);
        main.post(() -> { if (listener != null) listener.onGetPoiResult(r); });
    }
}
