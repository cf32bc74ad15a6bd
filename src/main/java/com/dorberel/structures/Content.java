/*
 * Holds one news item as strings from the server, plus three view-state fields that start closed,
 * at zero height and unset.
 */
package com.dorberel.structures;

/**
 * Structure that holds the news Data
 */

public class Content {

    public String id;

    public String langID;

    public String category;

    public String headLine;

    public String description;

    public String createdTime;

    public String locked;

    /**
     * These are not filled from constructor arguments, and the constructor resets them to the same
     * defaults.
     */
    public boolean open = false;
    public int staticHeight = 0;
    public boolean heightSet = false;

    /**
     * locked comes before createdTime here, the reverse of the field order.
     */
    public Content(String id, String langID, String category, String headLine, String description, String locked, String createdTime) {
        this.id = id;
        this.langID = langID;
        this.category = category;
        this.headLine = headLine;
        this.description = description;
        this.locked = locked;
        this.createdTime = createdTime;

        open = false;
        staticHeight = 0;
        heightSet = false;
    }
}
