package com.baidu.location;

// Stand-in for Baidu's location SDK LocationClientOption: a plain replacement; not the SDK's code.

public class LocationClientOption {
    boolean needAddress;
    boolean openGps;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // the stand-in hands out the device's coordinates unconverted
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
