/*
 * Wraps five key/value arguments as AbstractMap.SimpleEntry objects, in argument order, and
 * returns whatever map EntryMapFactory.createMap builds from that array.
 */
package com.weldaza.fma.views;

import java.util.AbstractMap;
import java.util.Map;

final public class PairMapFactory {
    public static Map createPairMap(
            Object key1, Object value1,
            Object key2, Object value2,
            Object key3, Object value3,
            Object key4, Object value4,
            Object key5, Object value5
    ){
        // The array always has exactly five entries, and null keys or values are stored in them
        // unchanged.
        return EntryMapFactory.createMap(new Map.Entry[]{
                new AbstractMap.SimpleEntry(key1, value1),
                new AbstractMap.SimpleEntry(key2, value2),
                new AbstractMap.SimpleEntry(key3, value3),
                new AbstractMap.SimpleEntry(key4, value4),
                new AbstractMap.SimpleEntry(key5, value5)
        });
    }
}
