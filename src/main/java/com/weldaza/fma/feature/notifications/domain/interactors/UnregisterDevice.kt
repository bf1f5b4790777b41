/*
 * Removes this device's push registration for a gym, using the mobile user id that RegisterDevice
 * stored under the gym's WAP preference name. Only an active stored id leads to a call to
 * PushNotificationRepository.unregisterUser. The stored id is cleared only after that call
 * succeeds.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import pushresult.DeleteResult
import result.InteractorResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.ClearMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.DeviceTokenStatus
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName

class UnregisterDevice(
    private val getSelectedGymId: GetSelectedGymId,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val clearMobileUserId: ClearMobileUserId,
    private val pushNotificationRepository: PushNotificationRepository
) : UseCase2<Long?, InteractorResult> {

    override suspend fun invoke(param: Long?): InteractorResult {
        // A null param falls back to the selected gym, the same way RegisterDevice chose the name
        // the id was stored under.
        val gymId = param ?: getSelectedGymId()
        val sharedPrefName = getWapSharedPrefName(gymId)
        val mobileUserIdValue = getMobileUserId(sharedPrefName)
        return when (mobileUserIdValue) {
            // With no active id stored there is nothing to unregister, so Pending is returned
            // without calling the repository.
            DeviceTokenStatus.Absent, DeviceTokenStatus.DisabledMobileUser -> InteractorResult.Pending
            is DeviceTokenStatus.ActiveMobileUser -> {
                when (
                    val result = pushNotificationRepository.unregisterUser(
                        mobileUserIdValue.mobileUserId
                    )
                ) {
                    is DeleteResult.Success -> {
                        // Clearing happens only on success. After a failure the id stays stored,
                        // so a later call can send it again.
                        clearMobileUserId(sharedPrefName)
                        InteractorResult.Success
                    }

                    is DeleteResult.Failure -> InteractorResult.Failure("Device de-registration failed: ${result.message}")
                }
            }
        }
    }
}
