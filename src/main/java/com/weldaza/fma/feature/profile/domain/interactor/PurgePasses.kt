package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import kotlinx.coroutines.withContext

/**
 * Use case that deletes all previously cached passes in the [PassesDao].
 */
class PurgePasses(
    private val cachedPassesRepository: PassesDao,
    private val dispatchers: DispatcherProvider,
) : UseCase2<Unit?, Unit> {
    /**
     * The param is ignored. The delete always runs on the IO dispatcher, whatever the caller's
     * context.
     */
    override suspend fun invoke(param: Unit?) = withContext(dispatchers.io) {
        cachedPassesRepository.deleteAll()
    }
}
