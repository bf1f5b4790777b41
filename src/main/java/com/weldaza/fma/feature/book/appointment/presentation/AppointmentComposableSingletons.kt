/*
 * Keeps ready-made composable lambdas as fields of nested objects, so each is created once with
 * its object and reused by the appointment summary and service list views. The two note-section
 * lambdas show AddNoteSection inside a full-width, surface-coloured box: one with no note and one
 * with a sample note. Both pass a no-op callback.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.weldaza.fma.core.compose.ListItemDivider

/** Named apart from the compose compiler's own ComposableSingletons classes, whose JVM names it would take. */
internal object AppointmentComposableSingletons {

    /**
     * Composable lambdas used by the appointment summary view.
     */
    internal object AppointmentSummaryViewLambdas {
        /**
         * The RowScope receiver lets this be passed as the content of a row-based slot.
         */
        val dataLabelLambda: @Composable (RowScope.() -> Unit) = { Text("Data") }

        val instructorHeadingLambda: @Composable (RowScope.() -> Unit) = {
            Text(style = MaterialTheme.typography.h6, text = "Instructor")
        }

        val locationHeadingLambda: @Composable (RowScope.() -> Unit) = {
            Text(style = MaterialTheme.typography.h6, text = "Location")
        }

        val emptyNoteSectionLambda: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
                    .fillMaxWidth()
            ) {
                // This state is not wrapped in remember, so a new state holding null is made each
                // time this lambda composes.
                val fakeShowNoteSectionState =
                    mutableStateOf<String?>(null)
                // The empty callback means actions inside the section have no effect here.
                AddNoteSection(fakeShowNoteSectionState, {})
            }
        }

        val filledNoteSectionLambda: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
                    .fillMaxWidth()
            ) {
                // Seeding the state with text shows the section as it looks once a note exists.
                val fakeShowNoteSectionState =
                    mutableStateOf<String?>("This is a test note.")
                AddNoteSection(fakeShowNoteSectionState, {})
            }
        }
    }

    /**
     * Composable lambdas used by the service list view.
     */
    internal object ServiceListViewV2Lambdas {
        /**
         * The LazyItemScope receiver lets this be used as the content of a lazy list item.
         */
        val itemDividerLambda: @Composable LazyItemScope.() -> Unit = {
            ListItemDivider()
        }
    }
}
