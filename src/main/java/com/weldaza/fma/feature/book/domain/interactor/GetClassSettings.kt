package com.weldaza.fma.feature.book.domain.interactor

import app.classes.api.SiteApi
import classsettings.ClassSettings
import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The site's class settings; a setting the site leaves out keeps its default. */
class GetClassSettings(private val siteApi: SiteApi) : FlowUseCase<Unit, ClassSettings> {
    override fun invoke(param: Unit): Flow<ClassSettings> = flow {
        val site = siteApi.getSiteSettings(null)
        val defaults = ClassSettings.defaults()
        emit(
            defaults.copy(
                waitlistEnabled = site.waitlistEnabled ?: defaults.waitlistEnabled,
                showStaff = site.showStaff ?: defaults.showStaff,
                reservationExpirationTime = site.checkInWindowMinutes ?: defaults.reservationExpirationTime,
                fitmetrix = site.fitmetrixEnabled ?: defaults.fitmetrix,
                fitmetrixButtonLabel = site.fitmetrixButtonLabel ?: defaults.fitmetrixButtonLabel,
            )
        )
    }
}
