/*
 * Streams the visit summary for the current owner. Because the flow is cold, the owner id is
 * looked up again each time the flow is collected, and that owner's repository flow is then
 * forwarded unchanged.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import owner.OwnerIdSource
import app.profile.api.VisitRepository

class GetAccomplishments(
    private val userVisitsRepository: VisitRepository,
    private val getOwnerId: OwnerIdSource
) : FlowUseCase<Unit, VisitSummary> {

    override fun invoke(param: Unit): Flow<VisitSummary> = flow {
        val ownerId = getOwnerId()
        emitAll(userVisitsRepository.getVisitOwner(ownerId))
    }

    /**
     * Lets callers leave out the Unit argument.
     */
    operator fun invoke(): Flow<VisitSummary> = invoke(Unit)
}
