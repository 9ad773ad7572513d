package com.baidu.mapapi.search.poi;

// Stand-in for Baidu's map SDK PoiResult: a plain replacement; not the SDK's code.

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    // nothing found: RESULT_NOT_FOUND and a null list
    PoiResult(List<PoiInfo> places) {
        allPoi = places.isEmpty() ? null : places;
        error = places.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
