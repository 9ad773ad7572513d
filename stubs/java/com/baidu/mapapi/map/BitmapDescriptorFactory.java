package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK BitmapDescriptorFactory: a plain replacement; not the SDK's code.

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
