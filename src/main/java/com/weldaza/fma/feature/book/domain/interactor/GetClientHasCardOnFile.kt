package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberCreditCard
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import subscriber.CreditCardRequest

/** Whether the selected client keeps a card on file; false when signed out or without a client record. */
class GetClientHasCardOnFile(
    private val getSubscriberCreditCard: GetSubscriberCreditCard,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) : UseCase2<Unit, Boolean> {

    override suspend fun invoke(param: Unit): Boolean {
        if (!getUserLoginStatus.isAuthenticated()) return false
        val clientId = getSelectedSubscriberClientId() ?: return false
        return !getSubscriberCreditCard(CreditCardRequest(clientId)).lastFour.isNullOrEmpty()
    }
}
