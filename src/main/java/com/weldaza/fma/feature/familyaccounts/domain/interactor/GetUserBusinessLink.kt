package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.FamilyAccountRepository
import businesslink.UserBusinessLinkRequest
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.BusinessLink
import retrofit2.HttpException

/** The user's client record at the site, or null when the user has none there. */
class GetUserBusinessLink(
    private val familyAccountRepository: FamilyAccountRepository,
) : UseCase2<UserBusinessLinkRequest, BusinessLink?> {

    override suspend fun invoke(param: UserBusinessLinkRequest): BusinessLink? = try {
        familyAccountRepository.getFamilyAccount(
            param.userId,
            param.siteId,
            if (param.useCache) DataSource2.Local else DataSource2.Remote
        )
    } catch (e: HttpException) {
        if (e.code() == 404) null else throw e
    }
}
