package com.weldaza.fma.feature.profile.domain.interactor

import android.content.Context
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager

/** The sites of the app's locations, each once, in the locations' order. */
class GetUniqueAppSiteIds(private val context: Context) : UseCase2<Unit, List<SiteId>> {
    override suspend fun invoke(param: Unit): List<SiteId> =
        CredentialsManager.getInstance(context).getGyms().orEmpty().mapNotNull { SiteId.fromString(it.siteId) }.distinct()

    suspend operator fun invoke(): List<SiteId> = invoke(Unit)
}
