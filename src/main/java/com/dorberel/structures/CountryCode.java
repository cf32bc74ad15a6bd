package com.dorberel.structures;

public class CountryCode {

    public String country;
    public String code;
    /**
     * Arabic country name. It is passed last to the constructor, after code.
     */
    public String countryAR;

    /**
     * constructor
     *
     * @param country country name
     * @param code    country code
     */
    public CountryCode(String country, String code, String countryAR) {
        this.country = country;
        this.code = code;
        this.countryAR = countryAR;
    }
}
