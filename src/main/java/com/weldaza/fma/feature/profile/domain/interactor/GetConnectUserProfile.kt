/*
 * Loads a connect user profile for an identity user id and settles its photo URL, either once
 * through asSuspending or as a stream through invoke. Both paths choose the SelfRequester data
 * source when the request is self-requested, and otherwise pass null. Both then read the first gym
 * settings value. If settings are disabled, the photo is blanked; otherwise the profile's own
 * photo is kept when non-empty, and the client profile photo is used when it is empty.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.profile.domain.GetClientProfilePhoto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.DataSource2 as DataSource
import connectprofile.ConnectUserProfileRequest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class GetConnectUserProfile(
    private val getGymSettings: GetGymSettings,
    private val getClientProfilePhoto: GetClientProfilePhoto,
    private val connectUserProfileRepository: ConnectUserProfileRepository
) : FlowUseCase<ConnectUserProfileRequest?, ConnectUserProfile> {

    suspend fun asSuspending(param: ConnectUserProfileRequest): ConnectUserProfile {
        val profile = connectUserProfileRepository.getConnectUserProfileSuspend(
            param.identityUserId,
            when {
                param.selfRequester -> DataSource.SelfRequester
                else -> null
            }
        ) ?: throw IllegalStateException("No User Available")
        // first() suspends until settings emit and reads only that single value, so later settings
        // changes are not seen by this call.
        val settings = getGymSettings().first()
        val photoUrl = when {
            settings.isEnabled.not() -> ""
            profile.photoUrl.isNotEmpty() -> profile.photoUrl
            else -> getClientProfilePhoto().toString()
        }
        return profile.copy(photoUrl = photoUrl)
    }

    override fun invoke(param: ConnectUserProfileRequest?): Flow<ConnectUserProfile> {
        if (param == null) {
            // A null param throws here, when invoke is called, rather than later when the flow is
            // collected.
            throw DataNotFoundException("Missing param")
        }
        val upstream = connectUserProfileRepository.observeConnectUserProfile(
            param.identityUserId,
            when {
                param.selfRequester -> DataSource.SelfRequester
                else -> null
            }
        ).filterNotNull()
        // Settings are read again for each emitted profile, so a settings change affects the next
        // profile emission but does not cause an emission itself.
        return upstream.map { value ->
            val settings = getGymSettings().first()
            val photoUrl = when {
                settings.isEnabled.not() -> ""
                // A length of zero or less is the same test as empty, so this branch order gives
                // the same result as asSuspending.
                value.photoUrl.length <= 0 -> getClientProfilePhoto().toString()
                else -> value.photoUrl
            }
            value.copy(photoUrl = photoUrl)
        }
    }
}
