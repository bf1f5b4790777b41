package com.weldaza.fma.feature.common.widget

import android.widget.AutoCompleteTextView
import android.widget.Filterable

/** Shows all of the adapter's items again, whatever was typed before. */
fun AutoCompleteTextView.resetFilter() {
    (adapter as? Filterable)?.filter?.filter(null)
}
