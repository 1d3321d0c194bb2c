/*
 * Compile-time constants shared by the app: two strings named URL and AES_KEY, ten handler message
 * codes and six history input key names; none of them changes at runtime.
 */
package com.obvalin.wifitraffic.transfer.common;

public class AppConstants {

    public static final String URL = "";

    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * These are the consecutive codes 0x1500 through 0x1509, so no two of them are equal and a
     * receiver can switch on them without overlap.
     */
    public static final int sHANDLER_WHAT_0 = 0x1500;
    public static final int sHANDLER_WHAT_1 = 0x1501;
    public static final int sHANDLER_WHAT_2 = 0x1502;
    public static final int sHANDLER_WHAT_3 = 0x1503;
    public static final int sHANDLER_WHAT_4 = 0x1504;
    public static final int sHANDLER_WHAT_5 = 0x1505;
    public static final int sHANDLER_WHAT_6 = 0x1506;
    public static final int sHANDLER_WHAT_7 = 0x1507;
    public static final int sHANDLER_WHAT_8 = 0x1508;
    public static final int sHANDLER_WHAT_9 = 0x1509;

    /**
     * These key names are distinct from one another; code that stores a history value and code
     * that later reads it must use the same constant.
     */
    public static final String sHISTORY_INPUT_STATION = "history_input_station";
    public static final String sHISTORY_INPUT_ORIGIN = "history_input_origin";
    public static final String sHISTORY_INPUT_TERMINUS = "history_input_terminus";
    public static final String sHISTORY_INPUT_TROUTE_TRACK = "history_input_troute_track";
    public static final String sHISTORY_INPUT_TROUTE_BUS = "history_input_troute_bus";
    public static final String sHISTORY_INPUT = "history_input";
    
}
