package com.alibaba.blink.store.core.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * String settings by key, such as those that StoreConstants names; a key that is not set gives
 * the caller's default.
 */
public class Configuration {

    private final Map<String, String> values = new HashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public int getInteger(String key, int defaultValue) {
        String value = values.get(key);
        // A value that is set but not numeric throws NumberFormatException; the default covers
        // only a missing key.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        // Any value other than "true", ignoring case, reads as false, not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
