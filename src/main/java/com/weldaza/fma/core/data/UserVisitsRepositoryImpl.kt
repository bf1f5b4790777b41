/*
 * Serves a user's visits, visit count and visit summary as flows that emit once from UserDataApi.
 * It cancels visits through UserVisitsService and fetches a VisitCancelModel through the
 * ServiceLocator's API client. Every DataSource2 choice, null included, ends in the same network
 * call. Only CachePolicy forwards its skipCaching flag, and that flag only triggers a log line.
 * Each flow makes its request when collected, not when the suspend function is called.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.remote.service.UserDataApi
import com.weldaza.fma.core.data.remote.service.UserVisitsService
import com.weldaza.fma.core.domain.PagedResult
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.Visit2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.common.text.StringUtils
import com.weldaza.fma.feature.profile.domain.interactor.VisitSummary
import com.galrelor.domain.apiModels.VisitCancelModel
import norsator.EndpointHolder
import util.format.DateFormats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import locator.ServiceLocator
import logging.AppLogger
import mapper.toDomain
import app.profile.api.DataSource2
import app.profile.api.VisitRepository
import request.CancelVisitRequest
import visits.VisitCountRequest
import visits.VisitsRequest

class UserVisitsRepositoryImpl(
    private val homeModuleService: UserDataApi,
    private val userVisitsService: UserVisitsService
) : VisitRepository {

    /**
     * Local does not read any stored data; like Remote, it fetches from the network. For example,
     * CachePolicy(skipCaching = true) fetches and logs once per collection.
     */
    override suspend fun getUserVisits(
        request: VisitsRequest,
        source: DataSource2?
    ): Flow<PagedResult<Visit2>> =
        when (source) {
            is DataSource2.Remote, is DataSource2.SelfRequester -> getUserVisitsNetwork(request, skipCaching = false)
            is DataSource2.Local -> getUserVisitsNetwork(request, skipCaching = false)
            is DataSource2.CachePolicy -> getUserVisitsNetwork(request, source.skipCaching)
            null -> getUserVisitsNetwork(request, skipCaching = false)
        }

    private fun getUserVisitsNetwork(
        request: VisitsRequest,
        skipCaching: Boolean
    ): Flow<PagedResult<Visit2>> = flow {
        val response = homeModuleService.getVisits(
            request.userId,
            request.queryParams,
            request.orderBy
        )
        val visits = PagedResult(response.resultCount, response.results.map { it.toDomain() })

        if (skipCaching) {
            AppLogger.log("Cache not implemented")
        }

        // Collectors receive one PagedResult and then completion, and any exception from the API
        // call reaches the collector.
        emit(visits)
    }

    /**
     * Routes by source the same way as getUserVisits, and each collection fetches again.
     */
    override suspend fun getUserVisitCount(
        request: VisitCountRequest,
        source: DataSource2?
    ): Flow<Int> = when (source) {
        is DataSource2.Remote, is DataSource2.SelfRequester -> getUserVisitCountNetwork(request, skipCaching = false)
        is DataSource2.Local -> getUserVisitCountNetwork(request, skipCaching = false)
        is DataSource2.CachePolicy -> getUserVisitCountNetwork(request, source.skipCaching)
        null -> getUserVisitCountNetwork(request, skipCaching = false)
    }

    /**
     * Emits a single summary. firstVisitDate and lastVisitDate are parsed with the server's date-time format before it
     * reaches the domain model.
     */
    override suspend fun getVisitOwner(ownerId: Int): Flow<VisitSummary> = flow {
        // Each collection fetches the accomplishments again, and the count comes from
        // signedInClassVisitCount.
        val accomplishments = homeModuleService.getAccomplishments(ownerId)
        emit(
            VisitSummary(
                count = accomplishments.signedInClassVisitCount,
                firstVisitDate = StringUtils.parseDate(accomplishments.firstVisitDate, DateFormats.ISO_DATETIME_FORMAT),
                lastVisitDate = StringUtils.parseDate(accomplishments.lastVisitDate, DateFormats.ISO_DATETIME_FORMAT),
            )
        )
    }

    /**
     * The visit id is passed both as an argument and inside the CancelVisitRequest body.
     */
    override suspend fun deleteVisit(siteId: String, visitId: Long) {
        userVisitsService.cancelVisit(siteId, visitId, CancelVisitRequest(visitId))
    }

    private fun getUserVisitCountNetwork(
        request: VisitCountRequest,
        skipCaching: Boolean
    ): Flow<Int> = flow {
        // The emitted number is the value field of the count response.
        val count = homeModuleService.getVisitCount(
            request.clientId,
            request.params
        ).value

        if (skipCaching) {
            AppLogger.log("Cache not implemented")
        }

        emit(count)
    }

    override suspend fun getVisitCancelModel(
        userId: IdentityUserId,
        siteId: SiteId,
        visitId: Long
    ): VisitCancelModel {
        // Turns the callback-based sendRequest into a suspend call. The request goes to the cancel
        // URL built from the user and visit ids, with headers for siteId. The call resumes with
        // the parsed VisitCancelModel or throws the reported error, and a second callback call
        // would throw.
        return suspendCoroutine { continuation ->
            ServiceLocator.apiClient().sendRequest(
                0,
                EndpointHolder.visitCancelUrl(userId.value, visitId.toString()),
                VisitCancelModel::class.java,
                EndpointHolder.siteHeaders(siteId.value),
                { response -> continuation.resume(response) },
                { error -> continuation.resumeWithException(error) }
            )
        }
    }
}
