package com.baidu.location;

// Stand-in for Baidu's location SDK BDLocationListener: a plain replacement; not the SDK's code.

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
