/*
 * Holds one process-wide listener that seeds its place from each enabled provider's last fix and
 * then follows their updates.
 */
package com.syrovio.unbounded.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.syrovio.unbounded.base.BaseApplication;

/**
 * The device's last known place. Until a fix arrives, getCurrentLocation gives a location at 0,0.
 */
public class LocationUtils implements LocationListener {

    private static LocationUtils instance;
    /**
     * A fresh Location has latitude and longitude 0 until a fix replaces it.
     */
    private Location current = new Location("none");

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    private LocationUtils() {
        LocationManager lm = (LocationManager) BaseApplication.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            // Only enabled providers are asked; where several have a last fix, the one latest in
            // the list wins.
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    current = last;
                }
                // Updates come at most every 60 seconds or 100 metres and are delivered on the
                // main thread.
                lm.requestLocationUpdates(provider, 60000L, 100f, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // No location permission: the place stays unknown.
        }
    }

    public Location getCurrentLocation() {
        return current;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix replaces the last, whichever provider sent it.
        current = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
