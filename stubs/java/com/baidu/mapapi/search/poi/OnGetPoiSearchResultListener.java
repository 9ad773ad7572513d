package com.baidu.mapapi.search.poi;

// Stand-in for Baidu's map SDK OnGetPoiSearchResultListener: a plain replacement; not the SDK's code.

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
