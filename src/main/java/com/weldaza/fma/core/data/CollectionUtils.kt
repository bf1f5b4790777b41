/*
 * Collection helpers: one drops null map values and narrows the value type to non-null, the other
 * sorts only when a comparator is given.
 */
package com.weldaza.fma.core.data

fun <K, V : Any> Map<K, V?>.filterNonNullValues() =
    mapNotNull { (k, v) -> if (v != null) k to v else null }
        .toMap()

fun <T> Iterable<T>.sortedWithOrNatural(comparator: Comparator<in T>?): List<T> {
    return if (comparator == null) {
        // With no comparator, the copy keeps the iteration order.
        this.toList()
    } else {
        this.sortedWith(comparator)
    }
}
