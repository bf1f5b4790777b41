package com.weldaza.fma.views;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an unmodifiable map from entries, keeping their order; a later entry with the same key
 * replaces an earlier one.
 */
final public class EntryMapFactory {
    private EntryMapFactory() {
    }

    public static Map createMap(Map.Entry[] entries) {
        Map map = new LinkedHashMap(entries.length);
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
