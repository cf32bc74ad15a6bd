/*
 * Holds one video entry, with title, source path and cover alongside the id, language, category,
 * lock flag and creation time used by the other content structures.
 */
package com.dorberel.structures;

//Structure that holds the videos

public class Video {

    public String id;

    public String langID;

    public String category;

    public String title;

    public String sourcePath;

    public String cover;

    public String createdTime;

    public String locked;

    /**
     * locked comes before createdTime in the arguments, the reverse of the field order.
     */
    public Video(String id, String langID, String category, String title, String sourcePath, String cover, String locked, String createdTime) {
        this.id = id;
        this.langID = langID;
        this.category = category;
        this.title = title;
        this.sourcePath = sourcePath;
        this.cover = cover;
        this.locked = locked;
        this.createdTime = createdTime;
    }
}
