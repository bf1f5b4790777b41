/*
 * Produces the profile screen's pass list as a flow. With no linked sites it emits one empty
 * placeholder. Otherwise it queries the selected user's expiring passes across those sites and
 * maps each repository emission to pass items.
 */
package com.weldaza.fma.feature.profile.domain.interactor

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
import app.profile.api.DataSource2
import app.profile.api.PassRepository

class GetActivePasses(
    private val getSelectedUserIdentityInfo: GetSelectedIdentityUserId,
    private val userPassesRepository: PassRepository,
    private val getUserSiteIds: GetUserSiteIds
) : FlowUseCase<PassesParam?, List<PassListItem>> {

    override fun invoke(param: PassesParam?): Flow<List<PassListItem>> = flow {
        val siteIds = getUserSiteIds()
        if (siteIds.isEmpty()) {
            // No sites linked to the user: show a single empty placeholder
            emit(listOf(PassListItem.EmptyItem(true)))
        } else {
            // The selected user may be null (signed out); the repository then finds no passes.
            val userId = getSelectedUserIdentityInfo(Unit)
            // This is a fixed first page of at most 20 expiring passes, ordered by expiration
            // date.
            val query = PassesQuery(
                userId = userId,
                siteId = siteIds,
                offset = 0,
                isExpiringOnly = true,
                limit = 20,
                sort = listOf( (PassesSortOrderEntity.EXPIRATION_DATE to true) ),
            )
            // Only an explicit self request selects SelfRequester; a null param or a false flag
            // passes null.
            val dataSource = if (param?.isSelfRequest == true) DataSource2.SelfRequester else null
            val passFlow = userPassesRepository.findPasses(query, dataSource)
            emitAll(passFlow.map {
                // An empty result collapses to the placeholder, so no emitted list is ever empty.
                if (it.isEmpty()) {
                    listOf(PassListItem.EmptyItem(true))
                } else {
                    // Each pass gets its own PassGroup item, in the repository's order.
                    it.map { PassListItem.PassGroup(true, pass = it) }
                }
            })
        }
    }

    companion object
}
