/*
 * Target of a scroll: the start, a given item index, or the end.
 */
package com.weldaza.fma.feature.common.view

sealed class ScrollPosition {
    object Start : ScrollPosition()
    data class Index(val position: Int) : ScrollPosition()
    object End : ScrollPosition()
}
