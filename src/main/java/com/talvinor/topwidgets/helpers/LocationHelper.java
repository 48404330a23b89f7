/*
 * Gets one location for the settings screens. requestLocation checks permission, then tries each
 * enabled provider's cached fix, and only after that asks the network provider for a single update
 * on the main thread. Every fix found goes through onFix, which adds a city name by reverse
 * geocoding, saves the result with AppPrefs and hands it to the callback. getLocation reads back
 * that saved result.
 */
package com.talvinor.topwidgets.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.talvinor.topwidgets.W_weather.model.LocationResult;

import java.io.IOException;
import java.util.List;

/**
 * Finds the device's location, stores it through AppPrefs and reports when the request ends.
 */
public class LocationHelper {
    private final Activity activity;
    private final Callback callback;

    public interface Callback {
        /**
         * Called once per request, with null when no location could be found.
         */
        void onLocation(LocationResult result);
    }

    public LocationHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public boolean needsPermission() {
        // True only when both fine and coarse are denied; either grant is enough.
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last known fix of any provider, else one new network fix.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        if (needsPermission()) {
            callback.onLocation(null);
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, and the first one with a cached fix
        // wins, in the order returned.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onFix(last);
                return;
            }
        }
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            callback.onLocation(null);
            return;
        }
        // Delivered on the main looper, so onFix and the callback run on the main thread.
        manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this::onFix, Looper.getMainLooper());
    }

    public LocationResult getLocation() {
        return AppPrefs.getLocation(activity);
    }

    private void onFix(Location location) {
        String name = null;
        try {
            List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // getLocality can also be null; the result then carries no name.
            if (addresses != null && !addresses.isEmpty()) name = addresses.get(0).getLocality();
        } catch (IOException e) {
            // A failed lookup keeps the coordinates, and only the name is lost.
            e.printStackTrace();
        }
        LocationResult result = new LocationResult(location.getLatitude(), location.getLongitude(), name);
        AppPrefs.setLocation(activity, result);
        callback.onLocation(result);
    }
}
