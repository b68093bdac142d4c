// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search.poi.PoiResult): one page of found POIs.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final int totalPoiNum;
    private final List<PoiInfo> pois;

    PoiResult(int totalPoiNum, List<PoiInfo> pois) {
        this.totalPoiNum = totalPoiNum;
        this.pois = pois;
        this.error = totalPoiNum > 0 ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
