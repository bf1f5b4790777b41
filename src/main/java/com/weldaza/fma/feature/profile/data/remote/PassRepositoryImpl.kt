package com.weldaza.fma.feature.profile.data.remote

import app.profile.api.DataSource2
import app.profile.api.PassRepository
import com.weldaza.fma.core.data.remote.UserV3Service
import com.weldaza.fma.core.domain.Pass
import com.weldaza.fma.core.domain.PassesSortOrderEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import params.UserPassesParams
import query.PassesQuery

/** The user's passes at each asked site, from the Connect v3 service; nothing is cached. */
class PassRepositoryImpl(private val userV3Service: UserV3Service) : PassRepository {

    override fun findPasses(findPassesParam: PassesQuery, source: DataSource2?): Flow<List<Pass>> = flow {
        val userId = findPassesParam.userId ?: return@flow emit(emptyList())
        val passes = findPassesParam.siteId.flatMap { siteId ->
            userV3Service.getUserPasses(UserPassesParams(userId.value, siteId.value)).passes.orEmpty().map { pass ->
                Pass(
                    id = pass.id,
                    name = pass.name.orEmpty(),
                    siteId = siteId,
                    remaining = pass.remaining,
                    expirationDate = pass.expirationDate?.let(LocalDate::parse),
                    isActive = pass.active,
                )
            }
        }
        val sorted = findPassesParam.sort.reversed().fold(passes) { list, (field, ascending) ->
            val comparator: Comparator<Pass> = when (field) {
                PassesSortOrderEntity.EXPIRATION_DATE -> compareBy(nullsLast<LocalDate>()) { it.expirationDate }
                PassesSortOrderEntity.NAME -> compareBy { it.name }
            }
            list.sortedWith(if (ascending) comparator else comparator.reversed())
        }
        emit(sorted.filter { !findPassesParam.isExpiringOnly || it.isActive }.drop(findPassesParam.offset).take(findPassesParam.limit))
    }
}
