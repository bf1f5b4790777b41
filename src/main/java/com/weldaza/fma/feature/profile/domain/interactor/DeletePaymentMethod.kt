package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.PaymentMethodRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import query.PaymentMethodsQuery

/** Removes a stored payment method of the selected client by its id; false when nothing was removed. */
class DeletePaymentMethod(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) : UseCase2<String, Boolean> {

    override suspend fun invoke(param: String): Boolean {
        val client = getSelectedSubscriberClientId() ?: return false
        return paymentMethodRepository.deletePaymentMethod(PaymentMethodsQuery(client.siteId.toInt(), client.value), param)
    }
}
