package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.PassRepository
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PassesSortOrderEntity
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.profile.presentation.PassListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import params.PassesParam
import query.PassesQuery

/** The selected user's ended passes (expired or used up), latest expiry first; one empty row when there are none. */
class GetInactivePasses(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val userPassesRepository: PassRepository,
    private val getUserSiteIds: GetUserSiteIds,
) : FlowUseCase<PassesParam?, List<PassListItem>> {

    override fun invoke(param: PassesParam?): Flow<List<PassListItem>> = flow {
        val siteIds = getUserSiteIds(null)
        if (siteIds.isEmpty()) {
            emit(listOf(PassListItem.EmptyItem(false)))
            return@flow
        }
        val query = PassesQuery(
            userId = getSelectedIdentityUserId(Unit),
            siteId = siteIds,
            offset = 0,
            isExpiringOnly = false,
            limit = 20,
            sort = listOf(PassesSortOrderEntity.EXPIRATION_DATE to false),
        )
        val source = if (param?.isSelfRequest == true) DataSource2.SelfRequester else null
        emitAll(userPassesRepository.findPasses(query, source).map { passes ->
            passes.filter { !it.isActive }.map { PassListItem.PassGroup(false, it) }
                .ifEmpty { listOf(PassListItem.EmptyItem(false)) }
        })
    }
}
