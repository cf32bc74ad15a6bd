/*
 * Shows a map of store markers around a city picked from a search field, with the camera first
 * placed on the location passed in the arguments. onViewCreated requests the map asynchronously,
 * builds a location client and starts a GetCities task. The first camera move needs both the map
 * (stored in onMapReady) and a connected client (onConnected), and whichever of the two arrives
 * second triggers it. fillAutocompleteSuggestions reads the cities held by myCities, fills the
 * field and starts a GetMobilyStores task for the saved city; putMarkers then draws the stores
 * held by myMobilyStores, so each must run only after its task has results.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorberel.MainActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.server_communications.GetCities;
import com.dorberel.server_communications.GetMobilyStores;
import com.dorberel.structures.City;
import com.dorberel.structures.MobilyStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MobilyStoresFragment extends MapFragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener,GoogleMap.OnMapClickListener,GoogleMap.OnMarkerClickListener,OnMapReadyCallback {


    public MobilyStoresFragment(){}
    public Location mCurrentLocation = null;
    private static final String LAST_LOCATION_KEY = "last_location";
    private GoogleApiClient mGoogleApiClient;
    public GoogleMap myOwnMap;
    LatLng thisLatLng = null;
    Fragment fragment;
    GetCities myCities;
    GetMobilyStores myMobilyStores;
    /**
     * The location is stored under LAST_LOCATION_KEY, which onCreate reads back, so a null
     * location simply leaves mCurrentLocation null.
     */
    public static MobilyStoresFragment newInstance(Location mLocation) {
        MobilyStoresFragment fragment = new MobilyStoresFragment();
        Bundle args = new Bundle();
        args.putParcelable(LAST_LOCATION_KEY,mLocation);
        fragment.setArguments(args);
        return fragment;
    }
    public LatLng getThisLatLng(){return thisLatLng;}
    public void onResume(){
        super.onResume();
        // onStart and onResume both connect; the client is built in onViewCreated, which the
        // fragment lifecycle runs before either of them.
        mGoogleApiClient.connect();
    }
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurrentLocation = getArguments().getParcelable(LAST_LOCATION_KEY);
        }

    }
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.content_main)).getMapAsync(this);
        setHasOptionsMenu(true);

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // GetCities receives this fragment, and fillAutocompleteSuggestions later reads its cities
        // through returnCities.
        myCities = new GetCities(this);
        myCities.execute();

    }
    private void initListeners(){
        getMap().setOnMarkerClickListener(this);
        getMap().setOnMapLongClickListener(this);
        getMap().setOnInfoWindowClickListener(this);
        getMap().setOnMapClickListener(this);
    }
    public void onStart(){
        super.onStart();
        mGoogleApiClient.connect();
    }
    public void onStop(){
        super.onStop();
        // The null check covers a stop before onViewCreated has built the client.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }
    /**
     * The first camera move waits for both the client connection and the map, and uses the
     * location passed in the arguments.
     */
    public void onConnected(Bundle connectionHint){
        if (getMap() != null) {
            initCamera(mCurrentLocation);
        }
    }
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Zooms closer (16) than initCamera (12) but draws on myOwnMap, which is assigned only when
     * initCamera runs with a non-null location, so that call must come first.
     */
    public void initCameraToLocation(LatLng location){
        if(location != null) {
            CameraPosition position = CameraPosition.builder()
                    .target(new LatLng(location.latitude, location.longitude))
                    .zoom(16f)
                    .bearing(0.0f)
                    .tilt(0.0f)
                    .build();
            myOwnMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(position), null);

            // curMapTypeIndex is 1, which selects MAP_TYPE_NORMAL.
            myOwnMap.setMapType(MAP_TYPES[curMapTypeIndex]);
            myOwnMap.setTrafficEnabled(true);
            myOwnMap.setMyLocationEnabled(true);
            myOwnMap.getUiSettings().setZoomControlsEnabled(true);
        }
    }


    /**
     * Centres the map at zoom 12 on the given location. A null location (for example, no location
     * in the arguments) triggers a reconnect instead, which can reach onConnected and retry with
     * mCurrentLocation.
     */
    private void initCamera(Location location) {
        if(location != null) {
            CameraPosition position = CameraPosition.builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom( 12 )
                .bearing( 0.0f )
                .tilt(0.0f)
                .build();

            getMap().animateCamera(CameraUpdateFactory
                    .newCameraPosition(position), null);
            getMap().setMapType(MAP_TYPES[curMapTypeIndex]);
            getMap().setTrafficEnabled(true);
            getMap().setMyLocationEnabled( true );
            getMap().getUiSettings().setZoomControlsEnabled(true);
            // Caches the map for initCameraToLocation.
            myOwnMap = getMap();

        }else{
            mGoogleApiClient.connect();

        }
    }
    GoogleMap getMap() {
        return map;
    }
    /**
     * The order matters, because curMapTypeIndex indexes into this array.
     */
    private final int[] MAP_TYPES = { GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE };
    private int curMapTypeIndex = 1;
    /**
     * Clears every marker, including a highlighted one, and adds one pin per store. Coordinates
     * are parsed from strings, so lat "24.5" and lon "46.5" become LatLng(24.5, 46.5), and a
     * non-numeric value throws NumberFormatException.
     */
    public void putMarkers()throws java.lang.IllegalStateException{
        List<MobilyStore> tempMobilyStores = myMobilyStores.returnStores();
        getMap().clear();
        for(int i=0; i < tempMobilyStores.size() ;i++){
            MarkerOptions tempMarkerOptions = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(tempMobilyStores.get(i).lat),
                            Double.parseDouble(tempMobilyStores.get(i).lon)));
            tempMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.pin_featured_copy_3)));
            getMap().addMarker(tempMarkerOptions);
        }
    }

    public void fillAutocompleteSuggestions() {
        List<City> tempCities = myCities.returnCities();
        ArrayList<String> suggestions = new ArrayList<>();
        // Each city adds two entries, name then arName, so 3 cities give 6 suggestions, with
        // duplicates kept.
        for(int i=0;i<tempCities.size();i++){
            suggestions.add(tempCities.get(i).name);
            suggestions.add(tempCities.get(i).arName);
        }

        // Adapter that will contain all the elements of the autocomplete
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity()
                ,R.layout.list_item_city
                ,R.id.cityNameAC
                ,suggestions);
        AutoCompleteTextView searchAutoComplete;

        // Get the reference of the AutoCompleteTextView to set the adapter and handle user input
        searchAutoComplete = (AutoCompleteTextView) getActivity().findViewById(R.id.searchAutoComplete);

        // Setting the adapter to the AutoCompleteTxView
        searchAutoComplete.setAdapter(adapter);
        // Final copies let the anonymous listener below capture the list and the adapter.
        final List<City> oldCities = tempCities;
        final ArrayAdapter<String> lastAdapter = adapter;
        fragment = this;
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
            {

                // Every suggestion came from a name or arName in oldCities, so the lookup finds
                // the first city that matches it case-insensitively.
                String selection = lastAdapter.getItem(position).toString();
                // Get the coordinates for the selected city
                Loc latlng = fromCityToLocation(selection,oldCities);

                // Load the stores around the selected city
                myMobilyStores = new GetMobilyStores(fragment,latlng.latitude,latlng.longitude);
                myMobilyStores.execute();


                // Rebuilds a Location from the string coordinates so initCamera can centre on the
                // chosen city.
                Location updatedAddress = new Location("gps");
                updatedAddress.setLatitude(Double.parseDouble(latlng.latitude));
                updatedAddress.setLongitude(Double.parseDouble(latlng.longitude));


                initCamera(updatedAddress);
                ((MainActivity) getActivity()).hideKeyboard();


            }
        };

        searchAutoComplete.setOnItemClickListener(onItemClickListener);

        // Loads stores for the city saved in AppSettings straight away, without waiting for a
        // pick. A saved city that matches no fetched city loads none.
        searchAutoComplete.setText(AppSettings.getInstance(getActivity().getApplicationContext()).getCity());
        // setText runs the adapter filter and may open the drop-down, so it is closed straight
        // away.
        searchAutoComplete.dismissDropDown();
        Loc latlng = fromCityToLocation(AppSettings.getInstance(getActivity().getApplicationContext()).getCity(),oldCities);

        if (latlng != null) {
            myMobilyStores = new GetMobilyStores(fragment,latlng.latitude,latlng.longitude);
            myMobilyStores.execute();
        }

    }
    /**
     * Scans the cities in order and returns the coordinates of the first whose name or arName
     * equals cityName, ignoring case, or null if none matches. For example, "PARIS" matches a city
     * named "Paris". The coordinates stay as strings.
     */
    Loc fromCityToLocation(String cityName,List<City> cities){
        int i;
        for(i=0;i < cities.size(); i++){
            if(cities.get(i).name.toLowerCase().equals(cityName.toLowerCase())||cities.get(i).arName.toLowerCase().equals(cityName.toLowerCase())){
                return new Loc(cities.get(i).latitude,cities.get(i).longitude);
            }
        }
        return null;


    }
    /**
     * Holds a city's latitude and longitude as the unparsed strings from City.
     */
    class Loc{
        Loc(String latc, String lonc){
            latitude = latc;
            longitude = lonc;

        }
        String latitude;
        String longitude;
    }
    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
    /**
     * Returns the first address line of the first geocoder result, or "" on IOException; an empty
     * result list makes get(0) throw IndexOutOfBoundsException.
     */
    private String getAddressFromLatLng( LatLng latLng ) {
        Geocoder geocoder = new Geocoder( getActivity() );

        String address = "";
        try {
            address = geocoder
                    .getFromLocation( latLng.latitude, latLng.longitude, 1 )
                    .get( 0 ).getAddressLine( 0 );
        } catch (IOException ignored) {}
        return address;
    }
    /**
     * The pin currently shown highlighted, so the next click can restore its default icon.
     */
    Marker lastSelectedMarker;
    /**
     * Only one marker is highlighted at a time. Returning false keeps the map's default click
     * handling of centring the camera and opening the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if(lastSelectedMarker !=null){
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.pin_featured_copy_3)));
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.pin_mobily)));
        lastSelectedMarker = marker;

        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Stores the map that getMap returns, installs the my-location button handler and the click
     * listeners, then moves the camera if the client has already connected.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // The button reloads stores for the city saved in AppSettings. Returning false lets the
        // map still move to the device location.
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                ((MainActivity) getActivity()).hideKeyboard();
                AutoCompleteTextView searchAutoComplete;
                searchAutoComplete = (AutoCompleteTextView) getActivity().findViewById(R.id.searchAutoComplete);

                List<City> tempCities = myCities.returnCities();
                searchAutoComplete.setText(AppSettings.getInstance(getActivity().getApplicationContext()).getCity());
                searchAutoComplete.dismissDropDown();
                Loc latlng = fromCityToLocation(AppSettings.getInstance(getActivity().getApplicationContext()).getCity(),tempCities);

                if (latlng != null) {
                    // fragment is assigned in fillAutocompleteSuggestions, so that call must have
                    // run before this task is built.
                    myMobilyStores = new GetMobilyStores(fragment,latlng.latitude,latlng.longitude);
                    myMobilyStores.execute();
                }
                return false;
            }
        });
        initListeners();
        // The counterpart of onConnected: if the connection came first, the camera move happens
        // here.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            initCamera(mCurrentLocation);
        }

    }

    /**
     * Null until onMapReady assigns it.
     */
    GoogleMap map;
}
