package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** The user's id at the user (Connect) service; empty when nobody is signed in. */
class GetConnectUserId(private val getSelectedIdentityUserId: GetSelectedIdentityUserId) : UseCase2<Unit, String> {

    override suspend fun invoke(param: Unit): String = getSelectedIdentityUserId(Unit)?.value.orEmpty()

    suspend operator fun invoke(): String = invoke(Unit)
}
