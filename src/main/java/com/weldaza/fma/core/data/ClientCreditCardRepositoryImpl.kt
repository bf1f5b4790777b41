package com.weldaza.fma.core.data

import app.profile.api.CreditCardRepository
import app.profile.api.DataSource2
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.remote.ClientsService
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard
import query.ClientQuery

/** The card on file from the client record, kept in the payment-method cache until it is cleared. */
class ClientCreditCardRepositoryImpl(
    private val clientsService: ClientsService,
    private val creditCardCache: PaymentMethodDao,
) : CreditCardRepository {

    override suspend fun clearCreditCards() = creditCardCache.deleteAll()

    override suspend fun getClientCreditCard(clientId: SubscriberClientId, siteId: SiteId, source: DataSource2): ClientCreditCard {
        val key = "card-$clientId-${siteId.value}"
        if (source == DataSource2.Local) (creditCardCache[key] as? ClientCreditCard)?.let { return it }
        val card = clientsService.getClient(ClientQuery(siteId.value, true, source == DataSource2.CacheBypass))?.creditCard
            ?: ClientCreditCard()
        creditCardCache[key] = card
        return card
    }
}
