/*
 * Composable that takes padding values and emits no UI of its own.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

@Composable
internal fun EmptyBookableTimesContent(it: PaddingValues) {
}
