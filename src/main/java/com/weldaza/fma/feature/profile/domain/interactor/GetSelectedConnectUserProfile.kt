/*
 * Resolves the selected user's identity and builds a connect profile request from it. fetch does
 * this once on demand, while invoke redoes it for each selection emitted. Both mark the request as
 * self-requested only when the data source is SelfRequester. currentConnectUserProfile just reads
 * the stored profile and sends no request.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.FlowUseCase
import connectprofile.ConnectUserProfileRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import app.profile.api.DataSource2 as DataSource
import repository.ConnectUserProfileStore

/**
 * UseCase that retrieves the connect user profile of the currently selected user.
 */
class GetSelectedConnectUserProfile(
    private val getConnectUserProfile: GetConnectUserProfile,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val selectedUserConnectProfileRepository: ConnectUserProfileStore,
) : FlowUseCase<DataSource, ConnectUserProfile?> {

    suspend fun fetch(param: DataSource? = null): ConnectUserProfile? {
        // Returns null with no request when no user is selected or the user lacks an identity user
        // id.
        val user = getSelectedUserIdentityInfo.current() ?: return null
        val userId = user.identityUserId ?: return null
        // The default null param is not equal to SelfRequester, so it gives false.
        val selfRequester = param == DataSource.SelfRequester
        return getConnectUserProfile.asSuspending(
            ConnectUserProfileRequest(
                identityUserId = userId,
                selfRequester = selfRequester,
            )
        )
    }

    fun currentConnectUserProfile(): ConnectUserProfile? {
        return selectedUserConnectProfileRepository.getConnectUserProfile()
    }

    override fun invoke(param: DataSource): Flow<ConnectUserProfile?> {
        // flatMapLatest cancels the profile flow for an earlier selection as soon as a new
        // selection arrives.
        return getSelectedUserIdentityInfo().flatMapLatest { selectedUserInfo ->
            if (selectedUserInfo == null) {
                // Emits a single null so collectors learn that no user is selected, while the
                // outer flow keeps watching for the next selection.
                return@flatMapLatest flowOf(null)
            }

            val selfRequester = param == DataSource.SelfRequester

            getConnectUserProfile(
                ConnectUserProfileRequest(
                    identityUserId = selectedUserInfo.identityUserId,
                    selfRequester = selfRequester,
                )
            )
        }
    }

}
