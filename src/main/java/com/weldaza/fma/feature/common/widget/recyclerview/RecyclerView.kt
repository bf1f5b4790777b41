package com.weldaza.fma.feature.common.widget.recyclerview

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * This function retrieves the appropriate adapter of a specific type from the given RecyclerView.
 * It first checks if the adapter is of the given type. If it is,
 * it returns the adapter. If it is not, it checks if the adapter is a ConcatAdapter. If it is,
 * it filters the list of adapters to find those that are of the given type and returns the first one. If no adapter of the given type is found, it returns null.
 *
 * @param R The generic type of adapter.
 * @param type The class of the adapter.
 * @return The first adapter of the given type if found, null otherwise.
 */
fun <R> RecyclerView.getAdapterOfType(type: Class<R>): R? {
    // A plain adapter of the requested type wins before any ConcatAdapter lookup.
    return if (type.isInstance(this.adapter)) {
        this.adapter as? R
    } else if (this.adapter is ConcatAdapter) {
        val concatAdapter = this.adapter as? ConcatAdapter
        // Only direct children are searched, and the first match in adapter order is returned;
        // nested ConcatAdapters are not entered.
        concatAdapter?.adapters?.filterIsInstance(type)?.firstOrNull()
    } else null
}
