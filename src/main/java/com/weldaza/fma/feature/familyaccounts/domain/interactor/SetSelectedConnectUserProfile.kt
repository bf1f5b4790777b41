package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo
import repository.ConnectUserProfileStore

/**
 * Makes [ConnectUserProfile] the one the app acts for (null: none), then hands the stored token to
 * the parts that keep their own copy.
 */
class SetSelectedConnectUserProfile(
    private val connectUserProfileRepository: ConnectUserProfileStore,
    private val storeLegacyInfo: StoreLegacyInfo,
) : UseCase2<ConnectUserProfile?, Unit> {

    override suspend fun invoke(param: ConnectUserProfile?) {
        connectUserProfileRepository.setConnectUserProfile(param)
        storeLegacyInfo()
    }
}
