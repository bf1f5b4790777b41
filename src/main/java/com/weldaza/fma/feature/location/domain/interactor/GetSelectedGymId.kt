package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager

/**
 * The id of the location the user has chosen, 0 while none is chosen.
 */
class GetSelectedGymId(private val credentialsManager: CredentialsManager) : UseCase2<Unit, Long> {

    override suspend fun invoke(param: Unit): Long = credentialsManager.getGymId()?.toLongOrNull() ?: 0L

    suspend operator fun invoke(): Long = invoke(Unit)
}
