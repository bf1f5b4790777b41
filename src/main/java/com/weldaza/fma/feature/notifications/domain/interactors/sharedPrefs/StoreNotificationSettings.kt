package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import com.google.gson.Gson
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.notifications.domain.interactors.RegisterDevice
import com.weldaza.fma.feature.notifications.domain.interactors.RegisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterDevice
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import notificationsettings.NotificationLocationUiModel
import result.InteractorResult
import usersettings.UserSettingsStorage

/** The toggles of one location (gym) to keep. */
data class StoreSettingsRequest(val gymId: Long, val items: List<NotificationLocationUiModel>)

/** The toggles as a JSON map of kind to on/off, for the breadcrumbs. */
fun SubscribedLocationsSerializer(items: List<NotificationLocationUiModel>): String =
    Gson().toJson(items.associate { it.type.name to it.enabled })

/**
 * Keeps a location's toggles where GetNotificationSettings reads them: the booking kinds in the
 * MPNS preferences, with the user registered for the ones on (unregistered when none is); the
 * reminders in the user's settings; promotions by registering or unregistering the device.
 */
class StoreNotificationSettings(
    private val context: Context,
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val clearMobileUserId: ClearMobileUserId,
    private val userSettingsStorage: UserSettingsStorage,
    private val registerUser: RegisterUser,
    private val unregisterUser: UnregisterUser,
    private val registerDevice: RegisterDevice,
    private val unregisterDevice: UnregisterDevice,
) : UseCase2<StoreSettingsRequest, InteractorResult> {

    override suspend fun invoke(param: StoreSettingsRequest): InteractorResult {
        val gymId = param.gymId
        val results = mutableListOf<InteractorResult>()
        val booking = param.items.filter { it.type in BOOKING_NOTIFICATION_TYPES }
        if (booking.isNotEmpty()) {
            getMpnsSharedPrefName(gymId)?.let { name ->
                val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                booking.forEach { editor.putBoolean(it.type.prefKey, it.enabled) }
                editor.commit()
            }
            results += if (booking.any { it.enabled }) registerUser(gymId) else unregisterUser(gymId)
        }
        param.items.forEach { item ->
            when (item.type) {
                NotificationType.CHECK_IN_REMINDER -> userSettingsStorage.setCheckInReminderEnabled(item.enabled)
                NotificationType.LEAVE_REVIEW -> userSettingsStorage.setLeaveReviewEnabled(item.enabled)
                NotificationType.PROMOTIONS_NEWS -> results += if (item.enabled) {
                    registerDevice(gymId)
                } else {
                    // A device never registered is marked off, so the choice is kept.
                    unregisterDevice(gymId).also {
                        if (it == InteractorResult.Pending) clearMobileUserId(getWapSharedPrefName(gymId))
                    }
                }
                else -> Unit
            }
        }
        return results.firstOrNull { it is InteractorResult.Failure } ?: InteractorResult.Success
    }
}
