/*
 * Copies an array into a read-only list in the same order and rejects null elements.
 */
package com.weldaza.fma.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final public class UnmodifiableListFactory {
    public static List toUnmodifiableList(Object[] array) {
        List arrayList = new ArrayList(array.length);
        for (final Object html : array) {
            // A null element throws NullPointerException, so no list is returned.
            Objects.requireNonNull(html);
            arrayList.add(html);
        }
        return Collections.unmodifiableList(arrayList);
    }
}
