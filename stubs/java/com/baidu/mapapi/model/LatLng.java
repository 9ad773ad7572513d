package com.baidu.mapapi.model;

// Stand-in for Baidu's map SDK LatLng: a plain replacement; not the SDK's code.

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
