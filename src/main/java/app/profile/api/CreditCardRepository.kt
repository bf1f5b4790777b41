/*
 * Fetches a client's stored credit card for a site from a required source, and clears stored
 * cards.
 */
package app.profile.api

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard

interface CreditCardRepository {

    suspend fun clearCreditCards()
    suspend fun getClientCreditCard(clientId: SubscriberClientId,
                                    siteId: SiteId,
                                    source: DataSource2): ClientCreditCard
}
