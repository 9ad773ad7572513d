package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK Marker: a plain replacement; not the SDK's code.

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}
