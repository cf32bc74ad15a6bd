/*
 * Holds one question-and-answer entry with its id, language, category, headline, creation time and
 * lock flag, all strings set once by the constructor.
 */
package com.dorberel.structures;

/**
 * Structure that holds the fatwa Data
 */

public class Fatwa {

    public String id;

    public String langID;

    public String category;

    public String headLine;

    public String question;

    public String answer;

    public String createdTime;

    public String locked;

    /**
     * The argument order differs from the field order: locked comes before createdTime.
     */
    public Fatwa(String id, String langID, String category, String headLine, String question, String answer, String locked, String createdTime) {
        this.id = id;
        this.langID = langID;
        this.category = category;
        this.headLine = headLine;
        this.question = question;
        this.answer = answer;
        this.locked = locked;
        this.createdTime = createdTime;
    }
}
