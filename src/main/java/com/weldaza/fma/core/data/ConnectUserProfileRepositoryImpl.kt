package com.weldaza.fma.core.data

import android.net.Uri
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.DataSource2
import com.weldaza.fma.core.data.remote.service.RemoteUserProfileApi
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import request.ProfileUpdateParams

/** Account profiles read from the user service, cached by user until they are refreshed. */
class ConnectUserProfileRepositoryImpl(private val api: RemoteUserProfileApi) : ConnectUserProfileRepository {
    private val profiles = ConcurrentHashMap<IdentityUserId, ConnectUserProfile>()
    private val updates = MutableSharedFlow<IdentityUserId?>(extraBufferCapacity = 1)

    override fun observeConnectUserProfile(identityUserId: IdentityUserId, source: DataSource2?): Flow<ConnectUserProfile?> =
        observeProfileUpdates(ProfileUpdateParams(identityUserId)).onStart { emit(Unit) }
            .map { getConnectUserProfileSuspend(identityUserId, source) }

    override suspend fun getConnectUserProfileSuspend(identityUserId: IdentityUserId, source: DataSource2?): ConnectUserProfile? {
        if (source != DataSource2.CacheBypass) profiles[identityUserId]?.let { return it }
        val response = api.getRemoteUserProfile(identityUserId.value)
        val remote = response.body() ?: return null
        return ConnectUserProfile(
            identityUserId = IdentityUserId(remote.id),
            firstName = remote.firstName.orEmpty(),
            lastName = remote.lastName.orEmpty(),
            email = remote.email.orEmpty(),
            photoUrl = remote.photoUrl.orEmpty(),
        ).also { profiles[identityUserId] = it }
    }

    override fun getPrivacyPolicyUri(): Uri = Uri.parse(LEGAL_URL + "privacy-policy")

    override fun getTermsOfServiceUri(): Uri = Uri.parse(LEGAL_URL + "terms-of-service")

    /** Drops every cached profile, so the next read goes to the service. */
    override suspend fun refreshConnectUserProfile() {
        profiles.clear()
        updates.emit(null)
    }

    override fun observeProfileUpdates(params: ProfileUpdateParams): Flow<Unit?> =
        updates.filter { it == null || it == params.identityUserId }.map { }

    private companion object {
        /** The company's legal pages, as the settings screen links them. */
        const val LEGAL_URL = "https://company.studio-booking.example/legal/"
    }
}
