/*
 * Pairs a view's displayed text with its accessibility content description.
 */
package com.weldaza.fma.feature.common.view

data class ViewValueContentDescription(
    val textValue: String,
    val contentDescription: String,
)
