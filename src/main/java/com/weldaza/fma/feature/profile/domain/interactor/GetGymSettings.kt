package com.weldaza.fma.feature.profile.domain.interactor

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GymSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The chosen location's settings. */
class GetGymSettings(private val siteApi: SiteApi) : FlowUseCase<Unit, GymSettings> {
    override fun invoke(param: Unit): Flow<GymSettings> = flow {
        val site = siteApi.getSiteSettings(null)
        emit(
            GymSettings(
                isCheckInEnabled = site.checkInEnabled ?: false,
                maxLeadDays = site.maxLeadDays ?: 0,
                staffFilterVisible = site.showStaff ?: false,
                staffFilterEnabled = site.staffFilterEnabled ?: false,
                gymOpen = site.gymOpen ?: false,
            )
        )
    }
}
