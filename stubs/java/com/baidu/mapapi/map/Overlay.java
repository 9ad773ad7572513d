package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK Overlay: a plain replacement; not the SDK's code.

public abstract class Overlay {
}
