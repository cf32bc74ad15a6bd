/*
 * Holds one named phone number with its language and sort key, all kept as strings.
 */
package com.dorberel.structures;

/**
 * Structure that holds the importantNumber Data
 */

public class ImportantNumber {

    public String id;
    public String name;
    public String number;
    public String lang;
    /**
     * Because this is a string, ordering by it as text puts "10" before "9".
     */
    public String sort;


    public ImportantNumber(String id, String name, String number, String lang, String sort) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.lang = lang;
        this.sort = sort;
    }
}
