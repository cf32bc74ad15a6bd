/*
 * Holds one store location with its coordinates, type, code and distance, all kept as strings
 * exactly as passed to the constructor.
 */
package com.dorberel.structures;

//Structure that holds a Mobily store location

public class MobilyStore {
    public String lat;
    public String lon;
    public String type;
    public String code;
    public String distance;


    public MobilyStore(String lat, String lon, String type, String code, String distance) {
        this.lat = lat;
        this.lon = lon;
        this.type = type;
        this.code = code;
        this.distance = distance;
    }
}
