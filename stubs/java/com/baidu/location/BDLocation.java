package com.baidu.location;

// Stand-in for Baidu's location SDK BDLocation: a plain replacement; not the SDK's code.

public class BDLocation {
    /** Location types: a fix from GPS, a fix from the network; any other type is a failed fix. */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    static final int TypeNone = 0;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, float radius, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public int getLocType() {
        return locType;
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
