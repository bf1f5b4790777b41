package com.weldaza.fma.feature.authentication.domain.interactor

import app.auth.model.IdentityUser
import auth.model.MigrateUserRequest
import com.weldaza.fma.core.data.remote.service.IdentityApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Creates the identity account a migrating user signs in with from now on. */
class CreateAccount(private val identityApi: IdentityApi) : UseCase2<MigrateUserRequest, IdentityUser> {
    override suspend fun invoke(param: MigrateUserRequest): IdentityUser =
        identityApi.createAccount(param).let {
            IdentityUser(IdentityUserId(it.id), it.email, it.firstName, it.lastName, it.countryCode)
        }
}
