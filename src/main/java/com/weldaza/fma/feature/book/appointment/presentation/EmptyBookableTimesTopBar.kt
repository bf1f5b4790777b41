/*
 * Composable for a top bar slot that emits no UI of its own.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

@Composable
internal fun EmptyBookableTimesTopBar() {
}
