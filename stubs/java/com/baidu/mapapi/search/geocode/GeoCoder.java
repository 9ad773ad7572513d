package com.baidu.mapapi.search.geocode;

// Stand-in for Baidu's map SDK GeoCoder: a plain replacement; not the SDK's code.
// reverseGeoCode answers later on the main thread with the known places within 1 km.

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
    private static final double RADIUS = 1000;
    private static final int MAX_PLACES = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final List<PoiInfo> places = KnownPlaces.near(option.location, RADIUS, MAX_PLACES);
        main.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(places));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
