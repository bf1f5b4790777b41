package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.PaymentMethodRepository
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.presentation.PaymentMethodItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import payments.PaymentMethodsRequest
import query.PaymentMethodsQuery

/**
 * The selected client's stored payment methods as wallet rows (the studio's third-party methods are
 * not stored ones); none when no client is selected.
 */
class GetProfilePaymentMethodItems(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) : FlowUseCase<PaymentMethodsRequest, List<PaymentMethodItem>> {

    override fun invoke(param: PaymentMethodsRequest): Flow<List<PaymentMethodItem>> = flow {
        val client = getSelectedSubscriberClientId() ?: return@flow emit(emptyList())
        val source = if (param.forceRefresh) DataSource2.CacheBypass else DataSource2.Local
        emitAll(
            paymentMethodRepository.observePaymentMethods(PaymentMethodsQuery(client.siteId.toInt(), client.value), source)
                .map { methods -> methods.filterNot { it.isAlternatePayment }.map(::PaymentMethodItem) }
        )
    }
}
