package com.baidu.mapapi;

// Stand-in for Baidu's map SDK SDKInitializer: a plain replacement; not the SDK's code.

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        // nothing to set up: the stand-in has no native part
    }
}
