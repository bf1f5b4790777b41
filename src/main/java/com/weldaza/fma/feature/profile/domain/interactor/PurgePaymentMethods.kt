/*
 * Clears the cached payment methods and then the cached credit cards, switching to the io
 * dispatcher. The call does not return until both clears finish.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import kotlinx.coroutines.withContext
import app.profile.api.CreditCardRepository
import app.profile.api.PaymentMethodRepository

/**
 * Use case that deletes all previously cached payment methods in the [PaymentMethodRepository] and [CreditCardRepository].
 */
class PurgePaymentMethods(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val clientCreditCardRepository: CreditCardRepository,
    private val dispatchers: DispatcherProvider,
) : UseCase2<Unit?, Unit> {
    override suspend fun invoke(param: Unit?) {
        // The two clears run in sequence, so if the first throws, the credit cards are left in
        // place.
        withContext(dispatchers.io) {
            paymentMethodRepository.clearPaymentMethods()
            clientCreditCardRepository.clearCreditCards()
        }
    }
}
