package com.baidu.mapapi.search.poi;

// Stand-in for Baidu's map SDK PoiSearch: a plain replacement; not the SDK's code.
// searchInCity answers later on the main thread with the known places of that city whose name
// or address contains the keyword.

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final List<PoiInfo> places = KnownPlaces.inCity(option.city, option.keyword, option.pageCapacity);
        main.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(new PoiResult(places));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
