package com.dorberel.structures;

/**
 * Structure that holds a city, including name, number, country and postal code
 */
public class City {

    public String id;
    public String name;
    public String arName;
    public String country;
    public String number;
    public String postalCode;
    /**
     * Coordinates are stored as unparsed strings.
     */
    public String latitude;
    public String longitude;

    /**
     * constructor
     *
     * @param name       city name
     * @param number     city number
     * @param country    city country
     * @param postalCode city postal code
     * @param latitude   city latitude
     * @param longitude  city longitude
     */
    public City(String id, String country, String number, String name, String arName, String postalCode, String latitude
            , String longitude) {
        // Argument order is id, country, number, name, arName, postalCode, latitude, longitude.
        // All are Strings, so swapping number and name still compiles.
        this.id = id;
        this.country = country;
        this.name = name;
        this.number = number;
        this.postalCode = postalCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.arName = arName;
    }
}
