/*
 * A companion factory builds the action from the add-on screen to the appointment summary, so
 * callers need no instance.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.luckypunch36601.R

/**
 * Appointment Booking Navigation
 */
internal class AppointmentNavigation {

    companion object Factory {

        fun toAppointmentSummary(): NavDirections =
            ActionOnlyNavDirections(R.id.action_appointmentAddOnFragment_to_appointmentSummaryFragment)
    }
}
