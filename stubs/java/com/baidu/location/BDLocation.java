package com.baidu.location;

// Stand-in for Baidu's location SDK BDLocation: a plain replacement; not the SDK's code.

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The city of the nearest known place; null unless the option asked for the address. */
    public String getCity() {
        return city;
    }
}
