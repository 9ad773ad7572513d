package com.baidu.mapapi.search.core;

// Stand-in for Baidu's map SDK PoiInfo: a plain replacement; not the SDK's code.

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
