package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.UserLogoutReportingServiceImpl
import com.google.gson.Gson
import domain.UserLogoutReportingService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Registered under UserLogoutReportingService, which LogoutUser and ReportForcedLogoutEvents
 * resolve; a Gson binding must exist before this is first requested.
 */
internal object LogoutRepositoryDefinition : Function2<Scope, ParametersHolder, UserLogoutReportingService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserLogoutReportingService {
        return UserLogoutReportingServiceImpl(scope.get<Gson>())
    }
}
