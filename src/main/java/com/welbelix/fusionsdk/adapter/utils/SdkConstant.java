/*
 * Holds the base server address that SdkApiManager prefixes to API paths.
 */
package com.welbelix.fusionsdk.adapter.utils;

public class SdkConstant {

    /**
     * FS服务器地址
     */
    public static String SDK_FS_URL = "http://fs-api.example";

}
