package com.baidu.mapapi.search.poi;

// Stand-in for Baidu's map SDK PoiDetailResult: a plain replacement; not the SDK's code.

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
