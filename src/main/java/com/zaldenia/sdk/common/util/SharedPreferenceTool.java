package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store over SharedPreferences: one preferences file per name. Values are saved by
 * their runtime type; readers convert what is stored, so a missing key reads as "" or 0.
 */
public class SharedPreferenceTool {

    /**
     * Holds no state; the named preferences file is fetched from context on every call.
     */
    private static SharedPreferenceTool spTool;

    public static synchronized SharedPreferenceTool getSPTool() {
        if (spTool == null) {
            spTool = new SharedPreferenceTool();
        }
        return spTool;
    }

    private SharedPreferences prefs(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Saves value under key; null removes the key.
     */
    public void saveObjKey(String name, String key, Object value, Context context) {
        SharedPreferences.Editor editor = prefs(name, context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Double and every other type fall through to here as text, so 1.5d is stored as
            // "1.5", and getLong then reads it as 0.
            editor.putString(key, value.toString());
        }
        // apply() writes to disk later, but later reads in this process see the new value at once.
        editor.apply();
    }

    private Object get(String name, String key, Context context) {
        // getAll() returns the entry whatever its stored type, so the typed readers below never
        // hit a ClassCastException.
        return prefs(name, context).getAll().get(key);
    }

    public String getString(String name, String key, Context context) {
        Object value = get(name, key, context);
        // A stored number or boolean comes back as its text: 5 gives "5".
        return value == null ? "" : value.toString();
    }

    /**
     * Same store as getString (the share link).
     */
    public String getStringKey(String name, String key, Context context) {
        return getString(name, key, context);
    }

    /**
     * Same store as getString (the pay channel key).
     */
    public String getStringPay(String name, String key, Context context) {
        return getString(name, key, context);
    }

    public int getInt(String name, String key, Context context) {
        // Narrowing cast: a stored long above Integer.MAX_VALUE wraps around, so 4294967297 reads
        // as 1.
        return (int) getLong(name, key, context);
    }

    public long getLong(String name, String key, Context context) {
        Object value = get(name, key, context);
        if (value instanceof Number) {
            // A stored float is truncated: 2.7f reads as 2.
            return ((Number) value).longValue();
        }
        try {
            // A string of digits still reads as a number ("42" gives 42); any other text gives 0.
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
