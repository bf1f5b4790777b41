package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import connectprofile.ConnectUserProfileRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/** The connect profile of the signed-in user themselves (a self request); null when nobody is signed in. */
class GetPrimaryConnectUserProfile(
    private val getConnectUserProfile: GetConnectUserProfile,
    private val getPrimaryUserIdentityInfo: GetPrimaryUserIdentityInfo,
) : FlowUseCase<Unit, ConnectUserProfile?> {

    override fun invoke(param: Unit): Flow<ConnectUserProfile?> =
        getPrimaryUserIdentityInfo().flatMapLatest { user ->
            if (user == null) flowOf(null)
            else getConnectUserProfile(ConnectUserProfileRequest(identityUserId = user.identityUserId, selfRequester = true))
        }
}
