package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Static composable lambda showing the service selection bottom sheet with sample data.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun AppointmentServiceBottomSheetsLambda4() {
    // This uses the same clip-then-background order and the same 28.dp top-only rounding as the
    // other sheet samples, so the previews look alike.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(MaterialTheme.colors.surface)
    ) {
        // The state starts as null, so the sheet is shown with no element added yet.
        val addElement = mutableStateOf(null)

        // The price amount of 60 and the alternative price text show the same sample amount.
        // isIntroductory is true, so this sample shows the introductory variant.
        serviceSelectionBottomSheet(
            serviceName = "Service Name",
            isIntroductory = true,
            priceAmount = 60,
            serviceDescription = "Description Description Description",
            alternativePrice = "Starting at $60.00",
            addElement = addElement
        )
    }
}

/**
 * Composable lambda instance showing the service selection bottom sheet with sample data.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val appointmentServiceBottomSheetsLambda4: @Composable () -> Unit = {
    AppointmentServiceBottomSheetsLambda4()
}
