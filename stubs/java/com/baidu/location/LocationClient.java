package com.baidu.location;

// Stand-in for Baidu's location SDK LocationClient: a plain replacement; not the SDK's code.
// While started it takes the device's last known fix (GPS, then network) every scanSpan ms
// (once if scanSpan < 1000) and hands it to the listeners on the main thread; with no fix it
// hands them a failed one (type TypeNone, no coordinates), as a device does before GPS or network.

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BDLocation location = fix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(tick);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private BDLocation fix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, 0, null);
        }
        String city = null;
        if (option.needAddress) {
            List<PoiInfo> nearest = KnownPlaces.near(new LatLng(fix.getLatitude(), fix.getLongitude()), Double.MAX_VALUE, 1);
            city = nearest.isEmpty() ? null : nearest.get(0).city;
        }
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation
                : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city);
    }
}
