package com.dorberel.structures;

//Supported mobile operators

public enum OPERATOR {

    /**
     * Constant order fixes ordinal(), so reordering changes any stored ordinals.
     */
    STC,
    MOBILY,
    ZAIN;
}
