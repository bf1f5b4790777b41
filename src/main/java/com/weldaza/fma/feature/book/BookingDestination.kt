/*
 * Each subclass carries only the arguments its booking screen needs. Because the hierarchy is
 * sealed, a `when` over a destination can cover all three cases without an else branch.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassData
import java.time.ZoneId
import java.util.ArrayList

/**
 * Classes to provide the parameters required to navigate to the Booking Screens.
 */
sealed class BookingDestination {

    /**
     * Holds the class list together with the zone of its location.
     */
    class ClassListDestination(
        val list: ArrayList<ClassData>,
        val locationZoneId: ZoneId,
    ) : BookingDestination()

    class ClassDestination(
        val classObj: ClassEntity,
        val firstName: String?,
    ) : BookingDestination()

    class AppointmentDestination(
        val appointment: Appointment,
        val firstName: String?,
    ) : BookingDestination()
}
