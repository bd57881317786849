/*
 * Wraps the system LocationManager, which it fetches once from the given context at construction.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务，持有系统定位管理器
 */
public class LocationService {
    private final LocationManager locationManager;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
