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
) : FlowUseCase<Unit, Accomplishment> {

    /**
     * The owner id is read inside the flow builder, so it is fetched again on every collection,
     * not once when invoke is called.
     */
    override fun invoke(param: Unit): Flow<Accomplishment> = flow {
        val ownerId = getOwnerId()
        emitAll(userVisitsRepository.getVisitOwner(ownerId))
    }
}
