/*
 * Empties the cached payment methods, taking no input and returning nothing.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import kotlinx.coroutines.withContext

class ClearLocationData(
    private val paymentMethodDao: PaymentMethodDao,
    private val dispatchers: DispatcherProvider
) : UseCase2<Unit, Unit> {

    override suspend fun invoke(param: Unit) {
        // Moves the delete onto the IO dispatcher; invoke suspends until the delete finishes.
        withContext(dispatchers.io) {
            paymentMethodDao.deleteAll()
        }
    }
}
