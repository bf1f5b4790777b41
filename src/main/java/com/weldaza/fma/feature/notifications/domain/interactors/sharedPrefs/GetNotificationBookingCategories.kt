package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType

/** The kinds of booking notification the user (MPNS) registration carries. */
val BOOKING_NOTIFICATION_TYPES = listOf(
    NotificationType.SCHEDULING_CLASS_BOOKING_CREATED,
    NotificationType.SCHEDULING_CLASS_BOOKING_CANCELED,
)

/**
 * The booking categories the user gets pushes for, as the push service names them (the actions),
 * read from the MPNS preferences file named by the parameter; each is on until turned off there.
 */
class GetNotificationBookingCategories(private val context: Context) : UseCase<String?, List<String>> {
    override fun invoke(param: String?): List<String> {
        val preferences = param?.let { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
        return BOOKING_NOTIFICATION_TYPES.filter { preferences?.getBoolean(it.prefKey, true) ?: true }.map { it.action }
    }
}
