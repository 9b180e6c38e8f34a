/*
 * Built-in text table filled once in a static block.
 */
package com.welbelix.fusionsdk.resource.strings;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK内置文字（不依赖 res）
 */
public class StringResources {
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        STRINGS.put("fs_init_success", "初始化成功");
    }

    /**
     * 未知的 key 原样返回
     */
    public static String getString(String key) {
        String value = STRINGS.get(key);
        // An unknown key falls back to itself. For example, "abc" returns "abc", while
        // "fs_init_success" returns its stored text.
        return value == null ? key : value;
    }
}
