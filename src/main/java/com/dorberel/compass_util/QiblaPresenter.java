package com.dorberel.compass_util;

import android.location.Location;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;

/**
 * Works out the bearing from the current location to the Kaaba and hands it to its view.
 */
public class QiblaPresenter {

    private QiblaView mView;
    private Location mLocation;

    public void setView(QiblaView view) {
        mView = view;
    }

    public void setCurrentLocation(Location location) {
        mLocation = location;
    }

    public void getAzimuth() {
        if (mLocation == null) {
            mView.showError(new IllegalStateException("No location"));
            return;
        }
        Qibla qibla = new Qibla(new Coordinates(mLocation.getLatitude(), mLocation.getLongitude()));
        mView.showAzimuth((float) qibla.direction);
    }
}
