// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search.poi.PoiSearch): searches a local
// list of POIs (empty until a test adds some with addPoi) instead of Baidu's servers. A nearby
// search keeps the POIs whose name or address holds the keyword within the radius, sorts them,
// cuts the page and reports on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final List<PoiInfo> CATALOGUE = Collections.synchronizedList(new ArrayList<PoiInfo>());
    private OnGetPoiSearchResultListener listener;

    public static void addPoi(PoiInfo poi) {
        CATALOGUE.add(poi);
    }

    public static void clearPois() {
        CATALOGUE.clear();
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        synchronized (CATALOGUE) {
            for (PoiInfo poi : CATALOGUE) {
                boolean named = (poi.name != null && poi.name.contains(option.keyword))
                        || (poi.address != null && poi.address.contains(option.keyword));
                if (named && poi.location != null && option.location.distanceTo(poi.location) <= option.radius) {
                    found.add(poi);
                }
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(option.location.distanceTo(a.location), option.location.distanceTo(b.location));
                }
            });
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(found.size(), new ArrayList<>(found.subList(from, to)));
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
