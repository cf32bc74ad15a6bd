/*
 * Shows a compass that points toward the qibla from the location given when the fragment is
 * created. newInstance puts the location into the arguments, and onCreate reads it back.
 * onCreateView inflates the layout and gives the kaabaStick image to the CompassView.
 * onActivityCreated then builds a QiblaPresenter, passes it the location and this view, and asks
 * for the azimuth. Each value that arrives through showAzimuth is forwarded to the compass.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorberel.R;
import com.dorberel.compass_util.CompassView;
import com.dorberel.compass_util.QiblaPresenter;
import com.dorberel.compass_util.QiblaView;

public class QiblaFragment
        extends Fragment
        implements QiblaView{

    public static QiblaFragment newInstance(Location lastLocation) {
        QiblaFragment fragment = new QiblaFragment();
        Bundle args = new Bundle();
        args.putParcelable("last_location", lastLocation);
        fragment.setArguments(args);
        return fragment;
    }

    CompassView mCompassView;
    QiblaPresenter mPresenter;
    Location mLastLocation;
    public QiblaFragment() {

    }
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLastLocation = getArguments().getParcelable("last_location");
        }

    }
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_qibla, container, false);
        mCompassView = (CompassView) view.findViewById(R.id.compass);
        // Runs in onCreateView, before onActivityCreated starts the presenter, so the compass is
        // complete when azimuth values arrive.
        mCompassView.kaabaStick  = (ImageView) view.findViewById(R.id.kaabaStick);
        return view;
    }
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The location and the view are set before getAzimuth, which is the call that asks for the
        // azimuth.
        mPresenter = new QiblaPresenter();
        mPresenter.setCurrentLocation(mLastLocation);
        mPresenter.setView(QiblaFragment.this);
        mPresenter.getAzimuth();

    }
    @Override
    public void showLoading() {

    }

    @Override
    public void showAzimuth(float azimuth) {

        // mCompassView is assigned in onCreateView, which runs before the presenter is created.
        mCompassView.setAzimuth(azimuth);


    }

    @Override
    public void showError(Throwable throwable) {

    }
}
