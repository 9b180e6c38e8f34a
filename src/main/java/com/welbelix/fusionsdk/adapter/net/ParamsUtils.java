/*
 * Builds request bodies and signature input from a parameter map. Request bodies are key=value
 * pairs joined with & in map iteration order, either URL-encoded or raw. Signature input is the
 * same pairs sorted by key and concatenated without separators.
 */
package com.welbelix.fusionsdk.adapter.net;

import com.welbelix.fusionsdk.util.MkLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 请求参数工具类
 */

public class ParamsUtils {

    public static StringBuffer getRequestDataUrlEncoder(HashMap<String, Object> dataMap, String charset) {
        StringBuffer result = new StringBuffer();
        try {
            // Only values are encoded; keys are written as given. With UTF-8, {"n":"a b"} gives
            // "n=a+b". A null value throws here, the catch logs it, and the partly built buffer is
            // returned.
            for(Map.Entry<String, Object> entry : dataMap.entrySet()) {
                String value = URLEncoder.encode(entry.getValue().toString(), charset);
                result.append(entry.getKey());
                result.append("=");
                result.append(value);
                result.append("&");
            }
            // Drops the trailing & left by the last pair; an empty map yields an empty buffer.
            if(dataMap.size() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
        } catch(Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 生成签名字符串
     * @param dataMap
     * @return
     */
    public static String createSignString(HashMap<String, Object> dataMap) {
        List<String> keysList = new ArrayList<>();
        for(Map.Entry<String, Object> entry : dataMap.entrySet()) {
            keysList.add(entry.getKey());
        }
        // Sorting makes the output independent of HashMap order, so {b:2, a:1} gives "a=1b=2". A
        // null value is written as "null".
        Collections.sort(keysList);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keysList.size(); i++) {
            String key = keysList.get(i);
            String value = String.valueOf(dataMap.get(key));
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }

    public static StringBuffer getRequestData(HashMap<String, Object> dataMap) {
        StringBuffer result = new StringBuffer();
        try {
            for(Map.Entry<String, Object> entry : dataMap.entrySet()) {
                // Same layout as getRequestDataUrlEncoder, but values go in raw, so an & or =
                // inside a value is not escaped.
                String value = entry.getValue().toString();
                result.append(entry.getKey());
                result.append("=");
                result.append(value);
                result.append("&");
            }
            if(dataMap.size() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
        } catch(Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return result;
    }
}
