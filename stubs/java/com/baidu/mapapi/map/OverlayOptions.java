package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK OverlayOptions: a plain replacement; not the SDK's code.

public abstract class OverlayOptions {
    abstract Overlay create();
}
