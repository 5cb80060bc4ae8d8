// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves and which
// needs a device's radios and Baidu's server. Each start() delivers one fix on the main thread, read from
// the system properties location.latitude, location.longitude, location.province and location.city:
// a network fix with the places of com.baidu.mapapi.search.poi.Places within reach, or a failed fix
// (TypeCriteriaException) when the coordinates are unset or not numbers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Metres around the fix whose places getPoiList gives. */
    private static final int REACH = 2000;
    /** The accuracy a network fix reports, in metres. */
    private static final float NETWORK_RADIUS = 100;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation fix = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        if (latitude != null && longitude != null) {
            try {
                LatLng at = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                return new BDLocation(BDLocation.TypeNetWorkLocation, at.latitude, at.longitude, NETWORK_RADIUS,
                        option.isNeedAddress ? System.getProperty("location.province") : null,
                        option.isNeedAddress ? System.getProperty("location.city") : null,
                        option.isNeedLocationPoiList ? Places.near(at, REACH, null, Integer.MAX_VALUE) : null);
            } catch (NumberFormatException e) {
                // falls through to a failed fix
            }
        }
        // Coordinates as the SDK gives them with a fix it could not make.
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0, null, null, null);
    }
}
