package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.remote.service.params.ClassVisitStatus
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import filter.VisitFilter
import owner.OwnerIdSource
import visits.VisitsRequest
import java.time.ZoneOffset
import java.time.ZonedDateTime

class GetVisitsRequestBuilder(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getOwnerId: OwnerIdSource,
    private val getWapGlobalSettings: GetWapGlobalSettings,
) : UseCase2<VisitFilter?, VisitsRequest?> {
    /**
     * Builds a [VisitsRequest] based on the provided [VisitFilter].
     *
     * @param param The [VisitFilter] containing the parameters for the visits request.
     * @return A [VisitsRequest] object or null if the selected identity user ID is not available.
     */
    override suspend fun invoke(param: VisitFilter?): VisitsRequest? {

        // Get the selected identity user ID, returning null if not available
        val userId = getSelectedIdentityUserId(Unit) ?: return null
        // Previous visits fall back to the global settings to decide whether only signed-in visits are requested
        val signedIn = when {
            // An explicit signedInOnly filter wins over the direction and global settings checks.
            param?.signedInOnly == true -> ClassVisitStatus.IS_SIGNED_IN
            // Upcoming or unspecified directions never consult global settings and request all
            // statuses.
            param?.direction != VisitEntityDirection.PREVIOUS -> ClassVisitStatus.NONE
            // Only previous visits reach this fetch, so the settings lookup happens at most once
            // per call.
            getWapGlobalSettings.fetch().isSignedInRequired() -> ClassVisitStatus.IS_SIGNED_IN
            else -> ClassVisitStatus.NONE
        }

        return VisitsRequest(
            userId = userId.value,
            isSignedIn = param?.signedIn,
            visible = param?.visible,
            complete = param?.complete,
            cancellable = param?.cancellable,
            ownerId = getOwnerId().toInt(),
            limit = param?.limit ?: DEFAULT_LIMIT,
            upcomingDays = param?.upcomingDays ?: DEFAULT_UPCOMING_DAYS,
            startDate = if (param?.direction == VisitEntityDirection.UPCOMING) {
                // Upcoming visits start from the current instant in UTC, ignoring any caller
                // startDate.
                ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
            } else {
                param?.startDate
            },
            minDate = if (param?.direction == VisitEntityDirection.PREVIOUS) {
                // Previous visits get the current UTC instant as minDate; other directions send no
                // minDate.
                ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
            } else {
                null
            },
            descending = param?.descending == true,
            signedInStatus = signedIn
        )
    }

    companion object {
        /**
         * Without a caller limit, a single visit is requested.
         */
        private const val DEFAULT_LIMIT = 1
        /**
         * Without a caller value, upcoming visits span 7 days.
         */
        private const val DEFAULT_UPCOMING_DAYS = 7
    }
}
