package com.weldaza.fma.feature.login.domain.interactor

import auth.LoginCredentialsParam
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.UseCase2
import domain.LegacyLoginRepository

/** Signs in with the sign-in form's username and password. */
class LegacyLoginInteractor(
    private val legacyLoginRepository: LegacyLoginRepository
) : UseCase2<LoginCredentialsParam, AccessToken> {

    override suspend fun invoke(param: LoginCredentialsParam): AccessToken = legacyLoginRepository.login(param)
}
