package com.weldaza.fma

import com.weldaza.luckypunch36601.R

/** The custom XML attributes the app's own views read, in the order they read them. */
object StyleableAttrIds {
    /** MiniContractSummaryView: index 0 = showStartDate. */
    @JvmField
    val styleableAttrs: IntArray = intArrayOf(R.attr.showStartDate)
}
