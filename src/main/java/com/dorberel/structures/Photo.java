/*
 * Holds one photo entry, made of id, language, category, source path, lock flag and creation time,
 * all strings assigned once in the constructor.
 */
package com.dorberel.structures;

//Structure that holds the photos

public class Photo {


    public String id;

    public String langID;

    public String category;

    public String sourcePath;

    public String locked;

    public String createdTime;


    /**
     * The arguments follow the field order.
     */
    public Photo(String id, String langID, String category, String sourcePath, String locked, String createdTime) {
        this.id = id;
        this.langID = langID;
        this.category = category;
        this.sourcePath = sourcePath;
        this.locked = locked;
        this.createdTime = createdTime;
    }
}
