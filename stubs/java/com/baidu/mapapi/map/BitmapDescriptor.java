package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK BitmapDescriptor: a plain replacement; not the SDK's code.
// Remembers the drawable resource it was made from.

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
