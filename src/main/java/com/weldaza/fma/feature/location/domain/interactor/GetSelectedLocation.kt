package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.UseCase2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The location the user has chosen.
 */
class GetSelectedLocation(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo
) : UseCase2<Unit, CatalogItem2> {

    override suspend fun invoke(param: Unit): CatalogItem2 = getGymInfo(getSelectedGymId()).location

    suspend operator fun invoke(): CatalogItem2 = invoke(Unit)

    /** The chosen location, again each time another is chosen. */
    fun execute(): Flow<CatalogItem2> = getSelectedGymId.execute().map { getGymInfo(it).location }
}
