package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import com.weldaza.fma.core.domain.GymInfo2

/** The reminders a location offers: check-in where it takes check-ins, reviews where it books. */
data class LocationFeatures(private val checkIn: Boolean, private val booking: Boolean) {
    fun checkInReminderEnabled(): Boolean = checkIn
    fun leaveReviewEnabled(): Boolean = booking
}

fun GymInfo2.features(): LocationFeatures = LocationFeatures(settings.isCheckInEnabled, settings.canBook)

/** The location's (gym) id. */
fun GymInfo2.gymId(): Long = location.id
