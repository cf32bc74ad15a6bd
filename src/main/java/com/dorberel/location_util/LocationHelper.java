/*
 * Gets one location fix and delivers it to the hosting activity, which must implement
 * LocationCallback or the casts below throw ClassCastException. checkLocationPermissions asks for
 * fine location if needed and prefers GPS over the network provider. It then either passes on the
 * last known fix at once or registers for updates; onLocationChanged unregisters and forwards the
 * first fix it gets. The fragment is retained across configuration changes, so a pending request
 * survives an activity rebuild and the fix goes to the new activity.
 */
package com.dorberel.location_util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Retained fragment without a view that gets a location fix from the platform's LocationManager
 * and hands it to its activity, which implements LocationCallback.
 */
public class LocationHelper extends Fragment implements LocationListener {

    public interface LocationCallback {
        void onLocationChanged(Location location);

        void onLocationSettingsFailed();
    }

    LocationManager mLocationManager;

    public static LocationHelper newInstance() {
        return new LocationHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Without the permission it is asked for with request code 7. With location turned off the
     * activity's onLocationSettingsFailed runs; otherwise the last known or the next fix is handed
     * on.
     */
    public void checkLocationPermissions() {
        Activity activity = getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns without a fix; the caller has to call this again once the permission is
            // granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
            return;
        }
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            ((LocationCallback) activity).onLocationSettingsFailed();
            return;
        }
        Location lastLocation = mLocationManager.getLastKnownLocation(provider);
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        } else {
            // Zero time and distance ask for updates as fast as the provider gives them, on the
            // main thread; the first one ends the request.
            mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing first makes each check deliver one fix; on the last-known path no updates were
        // registered and nothing is removed.
        mLocationManager.removeUpdates(this);
        // Null when the fix arrives while no activity is attached, and then the fix is dropped.
        if (getActivity() != null) {
            ((LocationCallback) getActivity()).onLocationChanged(location);
        }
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
