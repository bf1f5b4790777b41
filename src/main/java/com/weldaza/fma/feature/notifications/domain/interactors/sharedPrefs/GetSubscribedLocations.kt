package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.notifications.presentation.NotificationLocation
import credentials.CredentialsManager

/**
 * The locations the device gets notifications for: the user's locations as kept when one was
 * chosen.
 */
class GetSubscribedLocations(private val credentialsManager: CredentialsManager) : UseCase<Unit, List<NotificationLocation>> {

    override fun invoke(param: Unit): List<NotificationLocation> =
        credentialsManager.getGyms().orEmpty().map { NotificationLocation(it.id.toLong(), it.name.orEmpty()) }

    operator fun invoke(): List<NotificationLocation> = invoke(Unit)
}
