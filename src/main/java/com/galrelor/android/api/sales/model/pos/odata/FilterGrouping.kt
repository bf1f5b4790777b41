package com.galrelor.android.api.sales.model.pos.odata

import com.galrelor.android.api.sales.model.pos.ODataFilters

/** Filters joined by one operator, in parentheses. */
class FilterGrouping(private val operator: ODataFilters.Operator) : ODataFilters.Filter {
    private val filters = ArrayList<ODataFilters.Filter>()

    fun add(filter: ODataFilters.Filter) {
        filters.add(filter)
    }

    override fun toString(): String = filters.joinToString(" ${operator.name.lowercase()} ", "(", ")")
}
