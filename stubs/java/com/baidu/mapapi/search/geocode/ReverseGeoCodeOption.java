package com.baidu.mapapi.search.geocode;

// Stand-in for Baidu's map SDK ReverseGeoCodeOption: a plain replacement; not the SDK's code.

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
