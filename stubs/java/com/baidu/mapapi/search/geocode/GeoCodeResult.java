package com.baidu.mapapi.search.geocode;

// Stand-in for Baidu's map SDK GeoCodeResult: a plain replacement; not the SDK's code.

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
