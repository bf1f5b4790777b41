/*
 * Packs five key/value pairs into a five-element Map.Entry array, first pair first, and lets
 * EntryMapFactory.createMap produce the resulting map.
 */
package com.weldaza.fma.views;

import java.util.AbstractMap;
import java.util.Map;

final public class PairMapFactoryC {
    public static Map createPairMap(
            Object key1, Object value1,
            Object key2, Object value2,
            Object key3, Object value3,
            Object key4, Object value4,
            Object key5, Object value5
    ){
        // Nothing is checked here: nulls and repeated keys reach EntryMapFactory exactly as given.
        return EntryMapFactory.createMap(new Map.Entry[]{
                new AbstractMap.SimpleEntry(key1, value1),
                new AbstractMap.SimpleEntry(key2, value2),
                new AbstractMap.SimpleEntry(key3, value3),
                new AbstractMap.SimpleEntry(key4, value4),
                new AbstractMap.SimpleEntry(key5, value5)
        });
    }
}
