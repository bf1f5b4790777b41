/*
 * Builds a repository request from a visit filter and streams the resulting pages, falling back to
 * a single empty page when no request can be built.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PagedResult
import com.weldaza.fma.core.domain.Visit2
import filter.VisitFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import app.profile.api.VisitRepository

class GetPreviousVisits(
    private val getPreviousVisitsRequestBuilder: GetVisitsRequestBuilder,
    private val userVisitsRepository: VisitRepository,
) : FlowUseCase<VisitFilter, PagedResult<Visit2>> {
    override fun invoke(param: VisitFilter): Flow<PagedResult<Visit2>> = flow {
        val request = getPreviousVisitsRequestBuilder(param)
        if (request != null) {
            // Null emissions from the repository are dropped, so collectors only receive pages.
            emitAll(userVisitsRepository.getUserVisits(request).filterNotNull())
        } else {
            // Without a request, the flow emits one result of 0 and an empty list, then completes.
            emit(PagedResult(0, emptyList()))
        }
    }
}
