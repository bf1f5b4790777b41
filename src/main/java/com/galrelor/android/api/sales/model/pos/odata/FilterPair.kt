package com.galrelor.android.api.sales.model.pos.odata

import com.galrelor.android.api.sales.model.pos.ODataFilters

/** One OData comparison, e.g. `ItemType eq 'Package'`. */
class FilterPair(val name: String, val type: ODataFilters.FilterType, val value: Any?) : ODataFilters.Filter {
    override fun toString(): String {
        val text = when (value) {
            is String -> "'" + value.replace("'", "''") + "'"
            else -> value.toString()
        }
        return "$name ${type.name.lowercase()} $text"
    }
}
