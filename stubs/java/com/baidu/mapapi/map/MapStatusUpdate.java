package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK MapStatusUpdate: a plain replacement; not the SDK's code.

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
