package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.CreditCardRepository
import app.profile.api.DataSource2
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.model.ClientCreditCard
import subscriber.CreditCardRequest

/** The client's card on file at the chosen location's site, as last read unless the cache is to be ignored. */
class GetSubscriberCreditCard(
    private val clientCreditCardRepository: CreditCardRepository,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<CreditCardRequest, ClientCreditCard> {

    override suspend fun invoke(param: CreditCardRequest): ClientCreditCard =
        clientCreditCardRepository.getClientCreditCard(
            param.clientId,
            getSelectedLocationSubscriberId(),
            if (param.ignoreCache) DataSource2.CacheBypass else DataSource2.Local
        )
}
