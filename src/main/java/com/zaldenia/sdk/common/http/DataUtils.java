package com.zaldenia.sdk.common.http;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Request body encoding of the channel server: the signed JSON travels as field "v".
 */
public class DataUtils {

    /**
     * @return Base64 (no line breaks) of the UTF-8 JSON text of data
     */
    public static String encodeRequest(JsonObject data) {
        // NO_WRAP gives a single line, without the line breaks that DEFAULT inserts every 76
        // characters.
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
