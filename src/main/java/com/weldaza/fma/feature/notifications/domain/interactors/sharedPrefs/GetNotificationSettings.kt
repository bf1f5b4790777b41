/*
 * Builds the list of notification toggles shown for a gym. The booking toggles read a per-user
 * MPNS preference file. The check-in and review toggles depend on gym features and stored user
 * settings. The promotions toggle reads the status stored under the WAP preference name. A missing
 * device token drops the booking and promotions entries and leaves only the feature-driven ones.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import notificationsettings.NotificationSetting
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.util.NotificationPermissions
import usersettings.UserSettingsStorage
import kotlinx.coroutines.flow.firstOrNull

class GetNotificationSettings(
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val userSettingsStorage: UserSettingsStorage,
    private val userLoginStatus: GetUserLoginStatus,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val getDeviceToken: GetDeviceToken,
    private val getGymInfo: GetGymInfo,
    private val context: Context
) : UseCase2<Long?, List<NotificationSetting>> {

    override suspend operator fun invoke(param: Long?): List<NotificationSetting> {
        // true when no device token is available
        val deviceToken = getDeviceToken().firstOrNull().isNullOrEmpty()

        // A null gym id throws IllegalArgumentException with "Missing param". Unlike the name
        // lookups, there is no fallback to the selected gym.
        val gymId = param ?: requireNotNull(param) { "Missing param" }
        val gymInfo = getGymInfo(gymId)

        // Entries are appended in a fixed order: booking created, booking canceled, check-in,
        // review, then promotions.
        val settingsList = mutableListOf<NotificationSetting>()
        val mpnsSharedPrefName = getMpnsSharedPrefName(gymInfo.gymId())
        // Booking toggles need a device token, a signed-in user and a non-empty MPNS name. Each
        // toggle defaults to enabled when its key was never written.
        if (!deviceToken && userLoginStatus.isAuthenticated() && !mpnsSharedPrefName.isNullOrEmpty()) {
            val sharedPref = context.getSharedPreferences(mpnsSharedPrefName, Context.MODE_PRIVATE)
            settingsList.add(
                NotificationSetting(
                    notificationType = NotificationType.SCHEDULING_CLASS_BOOKING_CREATED,
                    enabled = sharedPref.getBoolean(NotificationType.SCHEDULING_CLASS_BOOKING_CREATED.prefKey, true)
                )
            )

            settingsList.add(
                NotificationSetting(
                    notificationType = NotificationType.SCHEDULING_CLASS_BOOKING_CANCELED,
                    enabled = sharedPref.getBoolean(NotificationType.SCHEDULING_CLASS_BOOKING_CANCELED.prefKey, true)
                )
            )
        }

        val features = gymInfo.features()
        // Shown as on only when system notifications are allowed and the stored reminder setting
        // is on, so revoking the OS permission shows it as off.
        if (features.checkInReminderEnabled()) {
            settingsList.add(
                NotificationSetting(
                    notificationType = NotificationType.CHECK_IN_REMINDER,
                    enabled = NotificationPermissions.areNotificationsEnabled(context) &&
                        userSettingsStorage.isCheckInReminderEnabled()
                )
            )
        }

        if (features.leaveReviewEnabled()) {
            val isReviewReminderEnabled = userSettingsStorage.isLeaveReviewEnabled()
            settingsList.add(
                NotificationSetting(
                    notificationType = NotificationType.LEAVE_REVIEW,
                    enabled = isReviewReminderEnabled
                )
            )
        }

        // Without a token the list ends here, so the promotions entry is not shown at all.
        if (deviceToken) {
            return settingsList
        }

        val wapSharedPrefName = getWapSharedPrefName(gymId)
        val mobileUserIdResult = getMobileUserId(wapSharedPrefName)
        // Absent counts as enabled, so a gym with no stored WAP status shows promotions as on. A
        // disabled mobile user shows it as off.
        val enable = mobileUserIdResult is DeviceTokenStatus.ActiveMobileUser
            || mobileUserIdResult is DeviceTokenStatus.Absent
        settingsList.add(
            NotificationSetting(
                notificationType = NotificationType.PROMOTIONS_NEWS,
                enabled = enable
            )
        )

        return settingsList
    }
}
