package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK MapStatusUpdateFactory: a plain replacement; not the SDK's code.

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
