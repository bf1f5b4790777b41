/*
 * Maps each global-settings emission to one profile class-count status, showing the count only
 * when settings are visible and the count is positive.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.ProfileStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import visits.VisitsRequest

class GetVisitsCountState(
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val getVisitsCount: GetSignedInClassVisitCount,
    private val getAccomplishments: GetAccomplishments,
) : FlowUseCase<VisitsRequest?, ProfileStatus> {
    override fun invoke(param: VisitsRequest?): Flow<ProfileStatus> = flow {
        getWapGlobalSettings().collect { settings ->
            if (!settings.isVisible()) {
                emit(ProfileStatus.ClassCountHidden)
                // Ends handling of this settings value only, so later settings emissions are still
                // processed.
                return@collect
            }
            // The flag chooses the count source, and only the first value of that flow is read.
            val statsCount = if (DevelopmentFlags.CLIENT_STATISTICS_API.isEnabled) {
                getAccomplishments().first().count
            } else getVisitsCount().first()

            // A count of 3 yields ClassCountStatus(3), while 0 or less hides it.
            val state = if (statsCount > 0) {
                ProfileStatus.ClassCountStatus(statsCount)
            } else {
                ProfileStatus.ClassCountHidden
            }
            emit(state)
        }
    }
}
