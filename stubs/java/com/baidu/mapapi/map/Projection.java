package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK Projection: a plain replacement; not the SDK's code.
// Screen point -> LatLng around the map centre, at 2^(18 - zoom) metres per pixel.

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(float x, float y) {
        double metres = Math.pow(2, 18 - status.zoom);
        double lat = status.target.latitude - (y - height / 2f) * metres / METRES_PER_DEGREE;
        double lon = status.target.longitude + (x - width / 2f) * metres
                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude)));
        return new LatLng(lat, lon);
    }
}
