package com.zaldenia.sdk.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean to request map, and the key order the request sign uses.
 */
public class ConvertMap {

    /**
     * Field name to value for each instance field of obj that has a value (null gives null).
     * Null fields are left out, as the JSON body leaves them out too.
     */
    public static Map<String, Object> ConvertObjToMap(Object obj) {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Only fields declared on obj's own class are read; superclass fields are not included.
        for (Field field : obj.getClass().getDeclaredFields()) {
            int mod = field.getModifiers();
            // Static constants, transient fields and compiler-made fields, such as an inner
            // class's outer reference, never reach the map.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            // Needed to read private fields; without it field.get throws IllegalAccessException.
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                LogUtil.e("ConvertObjToMap " + field.getName() + ": " + e.getMessage());
            }
        }
        return map;
    }

    /**
     * Entries of map sorted by key, ascending.
     */
    public static List<Map.Entry<String, Object>> sortMap(Map<String, Object> map) {
        // Sorts a copy and leaves map unchanged. Keys compare by String.compareTo, so upper case
        // comes first: "Zone" sorts before "appId".
        List<Map.Entry<String, Object>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });
        return list;
    }
}
