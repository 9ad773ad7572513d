package com.baidu.mapapi.search.geocode;

// Stand-in for Baidu's map SDK ReverseGeoCodeResult: a plain replacement; not the SDK's code.

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList;

    // no place nearby: RESULT_NOT_FOUND and a null list
    ReverseGeoCodeResult(List<PoiInfo> places) {
        poiList = places.isEmpty() ? null : places;
        error = places.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
