package com.dorberel.structures;

//Structure that holds a tag and its parameter

public class ServerCommunicationParameter {
    /**
     * One tag and value pair for a request. Both fields are public and mutable.
     */
    public String tag;
    public String parameter;

    public ServerCommunicationParameter(String tag, String parameter) {
        this.tag = tag;
        this.parameter = parameter;
    }
}
