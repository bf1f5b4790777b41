package com.galrelor.android.api.sales.model.pos

/** The OData `$filter` of a catalog search: every filter added must hold. */
class ODataFilters {
    enum class Operator { AND, OR }

    enum class FilterType { EQ, NE, GT, GE, LT, LE }

    interface Filter

    private val filters = LinkedHashMap<String, Filter>()

    /** Adds the filter, replacing one written the same way. */
    fun addOrSet(filter: Filter) {
        filters[filter.toString()] = filter
    }

    override fun toString(): String = filters.values.joinToString(" and ")
}
