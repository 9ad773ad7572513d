package com.baidu.mapapi.map;

// Stand-in for Baidu's map SDK BaiduMap: a plain replacement; not the SDK's code.
// Keeps the map status (centre, zoom), the my-location data and the overlays it is given.

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapTouchListener touchListener;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    // moves the centre so the map follows a drag of (dx, dy) pixels
    void pan(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            LatLng centre = getProjection().at(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
            status = new MapStatus(centre, status.zoom);
        }
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
