package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * The id of the location the user has chosen, 0 while none is chosen.
 */
class GetSelectedGymId(private val credentialsManager: CredentialsManager) : UseCase2<Unit, Long> {

    override suspend fun invoke(param: Unit): Long = credentialsManager.getGymId()?.toLongOrNull() ?: 0L

    suspend operator fun invoke(): Long = invoke(Unit)

    /** The chosen location's id, again each time another is chosen; nothing while none is. */
    fun execute(): Flow<Long> = credentialsManager.observeGymId().mapNotNull { it?.toLongOrNull() }
}
