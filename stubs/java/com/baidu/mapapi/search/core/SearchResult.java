package com.baidu.mapapi.search.core;

// Stand-in for Baidu's map SDK SearchResult: a plain replacement; not the SDK's code.

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
