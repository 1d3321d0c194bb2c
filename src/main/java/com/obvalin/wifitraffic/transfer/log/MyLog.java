/*
 * Static logging hooks that take a tag and a message, such as the error call TISearchListener
 * makes in each forwarding callback.
 */
package com.obvalin.wifitraffic.transfer.log;

public class MyLog {
    public static void writeToFile(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
