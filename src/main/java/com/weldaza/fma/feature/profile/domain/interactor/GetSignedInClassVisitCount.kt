package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.VisitRepository
import com.weldaza.fma.core.domain.FlowUseCase
import filter.DateBound
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import params.GetVisitCountParam

/** Classes the selected user signed in to since the bound; 0 when nobody is selected. */
class GetSignedInClassVisitCount(
    private val getVisitCountRequestBuilder: GetVisitCountRequestBuilder,
    private val userVisitsRepository: VisitRepository,
) : FlowUseCase<DateBound?, Int> {
    override fun invoke(param: DateBound?): Flow<Int> = flow {
        val request = getVisitCountRequestBuilder(GetVisitCountParam(param?.time))
        if (request == null) emit(0) else emitAll(userVisitsRepository.getUserVisitCount(request))
    }

    operator fun invoke(): Flow<Int> = invoke(null)
}
