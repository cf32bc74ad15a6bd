package com.dorberel.structures;

//Structure that holds the international call fees of a country

public class InternationalFee {
    public String country;
    public String countryAR;
    public String normal;
    public String favorite;


    /**
     * countryAR comes last in the arguments, although it is declared second among the fields.
     */
    public InternationalFee(String country, String normal, String favorite, String countryAR) {
        this.country = country;
        this.normal = normal;
        this.favorite = favorite;
        this.countryAR = countryAR;
    }
}
