package com.weldaza.fma.feature.location.domain.interactor

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GlobalSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The brand's settings across its locations. */
class GetWapGlobalSettings(private val siteApi: SiteApi) : FlowUseCase<Unit, GlobalSettings> {
    override fun invoke(param: Unit): Flow<GlobalSettings> = flow {
        emit(GlobalSettings(isEnabled = siteApi.getSiteSettings(null).ftcEnabled ?: false))
    }
}
