package com.baidu.mapapi.search.geocode;

// Stand-in for Baidu's map SDK OnGetGeoCoderResultListener: a plain replacement; not the SDK's code.

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
