package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable
import com.weldaza.fma.feature.book.BookToolbar

/**
 * The appointment summary's toolbar with default settings.
 */
internal object DefaultSummaryToolbar {
    /**
     * The toolbar is called with no arguments, so all of its settings keep their defaults.
     */
    val instance: @Composable () -> Unit = {
        BookToolbar()
    }
}
