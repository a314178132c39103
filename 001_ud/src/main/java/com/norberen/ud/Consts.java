package com.norberen.ud;

public class Consts {
    /** Folder of config.json, set from -Dconfiglocation at start. */
    public static String programDataPath;
}
