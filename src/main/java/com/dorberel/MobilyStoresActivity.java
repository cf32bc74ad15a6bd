/*
 * Shows a stores fragment centred on a location, choosing that location from several sources. The
 * source may be the first live location update, the saved coordinate pair in the app settings, or
 * a fixed fallback pair. The chosen pair is wrapped in a Location for the fragment's factory, and
 * every path ends by replacing the content_main container with the new fragment. Permission
 * requests use code 7, which onRequestPermissionsResult matches.
 */
package com.dorberel;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorberel.fragments.MobilyStoresFragment;
import com.dorberel.preferences_management.AppSettings;

public class MobilyStoresActivity extends MainActivity {
    int color;

    /**
     * Becomes true after the first onLocationChanged call and is never reset here, so later
     * updates do not replace the fragment again.
     */
    boolean locationSet =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the inherited setup already sees false.
        isMainActivity =false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobily_stores);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            color =  b.getInt("color");
        }

        findViewById(R.id.relTopLikes).setBackgroundColor(color);
        getWindow().setStatusBarColor(color);

        checkLocation();

        // Back button
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * Rebuilds the fragment from the saved coordinates only. A saved latitude of exactly 0 counts
     * as nothing saved, so in that case the method does nothing and the current content stays.
     */
    void initSavedLocation(){

        if(AppSettings.getInstance(getApplicationContext()).getLatitude() != 0){
            MobilyStoresFragment mobilyStoresFragment ;
            Location location =new Location("gps");
            location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
            location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
            setCity(location);
            mobilyStoresFragment = MobilyStoresFragment.newInstance(location );


            if (mobilyStoresFragment != null) {
                android.app.FragmentManager manager = getFragmentManager();
                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_main, mobilyStoresFragment);
                // commit throws IllegalStateException once the activity's state has been saved;
                // the exception is swallowed, so in that case the fragment is simply not shown.
                try {
                    ft.commit();
                }catch (IllegalStateException ignored){

                }

            }
        }
    }
    /**
     * Runs when location settings could not be turned on. It records the refusal in userRejected,
     * tells the user, and still shows stores: from the saved coordinates when a nonzero latitude
     * was stored, otherwise from a fixed fallback pair.
     */
    @Override
    public void onLocationSettingsFailed() {
        userRejected= true;
        Toast.makeText(this, getResources().getString(R.string.let_app_turn_location), Toast.LENGTH_SHORT).show();
        MobilyStoresFragment mobilyStoresFragment ;
        // Latitude 0 marks nothing saved; for example, saved latitude 0 with longitude 50 still
        // takes the fallback branch.
        if(AppSettings.getInstance(getApplicationContext()).getLatitude() != 0){
            Location location =new Location("gps");
            location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
            location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
            setCity(location);
            mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

        }else{
            Location location =new Location("gps");
            location.setLongitude(46.687);
            location.setLatitude(24.720);
            setCity(location);
            mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

        }

        if (mobilyStoresFragment != null) {
            android.app.FragmentManager manager = getFragmentManager();
            android.app.FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_main, mobilyStoresFragment);
            try {
                ft.commit();
            }catch (IllegalStateException ignored){

            }

        }
    }

    /**
     * Only the first update counts: it calls setCity and replaces the fragment. The flag is set
     * after every call, so from the second update on nothing changes.
     */
    @Override
    public void onLocationChanged(Location location) {

        if(!locationSet){
            setCity(location);

            MobilyStoresFragment mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

            if (mobilyStoresFragment != null) {
                android.app.FragmentManager manager = getFragmentManager();
                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_main, mobilyStoresFragment);
                try {
                    ft.commit();
                }catch (IllegalStateException ignored){

                }

            }
        }
        locationSet = true;
    }


    /**
     * Picks a location in priority order: last known location, then saved coordinates with a
     * nonzero latitude, then a fixed pair. On API 23 and later without fine-location permission it
     * only requests permission with code 7, leaving the fragment null so nothing is committed
     * until the result arrives. Unlike the other paths, this one never calls setCity.
     */
    void initLocation(){

        MobilyStoresFragment mobilyStoresFragment = null;

        // Runtime permissions start at Marshmallow; older versions hold them from install, so they
        // go straight to choosing a location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 7);


            } else {

                if(mLastLocation != null){
                    mobilyStoresFragment = MobilyStoresFragment.newInstance(mLastLocation );

                }else {

                    if(AppSettings.getInstance(getApplicationContext()).getLatitude() != 0){
                        Location location =new Location("gps");
                        location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
                        location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
                        mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

                    }else{
                        Location location =new Location("gps");
                        location.setLongitude(39.857);
                        location.setLatitude(21.421);
                        mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

                    }

                }
            }
        }else{

            if(mLastLocation != null){
                mobilyStoresFragment = MobilyStoresFragment.newInstance(mLastLocation );

            }else {

                if(AppSettings.getInstance(getApplicationContext()).getLatitude() != 0){
                    Location location =new Location("gps");
                    location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
                    location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
                    mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

                }else{
                    Location location =new Location("gps");
                    location.setLongitude(39.857);
                    location.setLatitude(21.421);
                    mobilyStoresFragment = MobilyStoresFragment.newInstance(location);

                }

            }
        }



        // The null check covers the permission-request branch, where no fragment was created.
        if (mobilyStoresFragment != null) {
            android.app.FragmentManager manager = getFragmentManager();
            android.app.FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_main, mobilyStoresFragment);
            try {
                ft.commit();
            }catch (IllegalStateException ignored){

            }

        }
    }

    /**
     * Code 7 matches the request made in initLocation. When granted, the fragment is built from a
     * fixed coordinate pair and setCity is called with it. When denied, a toast explains and the
     * activity closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7: {

                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is handled as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MobilyStoresFragment mobilyStoresFragment;

                        Location location =new Location("gps");
                        location.setLongitude(46.687);
                        location.setLatitude(24.720);
                    setCity(location);
                        mobilyStoresFragment = MobilyStoresFragment.newInstance(location);


                    if (mobilyStoresFragment != null) {
                        android.app.FragmentManager manager = getFragmentManager();
                        android.app.FragmentTransaction ft = manager.beginTransaction();
                        ft.replace(R.id.content_main, mobilyStoresFragment);
                        try {
                            ft.commit();
                        }catch (IllegalStateException ignored){

                        }

                    }


                } else {

                    Toast.makeText(this ,getResources().getString(R.string.give_location_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;

        }
    }

}
