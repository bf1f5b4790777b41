/*
 * Builds the request for counting the selected user's visits, pairing that user and the owner id
 * with a start date and the current time.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import owner.OwnerIdSource
import params.GetVisitCountParam
import visits.VisitCountRequest
import java.time.ZoneOffset
import java.time.ZonedDateTime

@StabilityInferred(parameters = 0)
class GetVisitCountRequestBuilder(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getOwnerId: OwnerIdSource
) : UseCase2<GetVisitCountParam?, VisitCountRequest?> {

    override suspend fun invoke(param: GetVisitCountParam?): VisitCountRequest? {
        // Without a selected identity user, no request is built and null is returned.
        val identityUserId = getSelectedIdentityUserId(Unit) ?: return null
        val userId = identityUserId.value
        val ownerId = getOwnerId().toInt()
        // With no time in the param, the start is the current moment in the system default zone
        // with only its year changed to 2000.
        val visitCountStartDate = param?.time ?: ZonedDateTime.now().withYear(2000)
        // The current time is converted to UTC, while a default start date stays in the system
        // zone.
        val now = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
        return VisitCountRequest(
            clientId = userId,
            ownerId = ownerId,
            now = now,
            visitCountStartDate = visitCountStartDate,
        )
    }
}
