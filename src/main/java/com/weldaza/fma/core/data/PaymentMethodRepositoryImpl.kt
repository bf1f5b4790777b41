package com.weldaza.fma.core.data

import app.profile.api.DataSource2
import app.profile.api.PaymentMethodRepository
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.remote.PaymentMethodsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import query.PaymentMethodsQuery

/**
 * The client's stored payment methods at a site, read from the sales API and held in the
 * payment-method cache; a [DataSource2.Local] read answers from the cache once it holds them.
 */
class PaymentMethodRepositoryImpl(
    private val paymentMethodDao: PaymentMethodDao,
    private val paymentMethodsApi: PaymentMethodsApi,
) : PaymentMethodRepository {

    override suspend fun clearPaymentMethods() = paymentMethodDao.deleteAll()

    override suspend fun isPaymentMethodValid(uniqueId: String, siteId: Int): Boolean =
        (paymentMethodDao["methods-$siteId"] as? List<*>).orEmpty()
            .any { (it as? PaymentMethod)?.id?.toString() == uniqueId }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getPaymentMethods(findPaymentMethodsParam: PaymentMethodsQuery, source: DataSource2): List<PaymentMethod> {
        val key = "methods-${findPaymentMethodsParam.siteId}"
        if (source == DataSource2.Local) (paymentMethodDao[key] as? List<PaymentMethod>)?.let { return it }
        val methods = paymentMethodsApi.getPaymentConfiguration(findPaymentMethodsParam.siteId, findPaymentMethodsParam.clientId)
            .paymentMethods.toList()
        paymentMethodDao[key] = methods
        return methods
    }

    override fun observePaymentMethods(findPaymentMethodsParam: PaymentMethodsQuery, source: DataSource2): Flow<List<PaymentMethod>> =
        flow { emit(getPaymentMethods(findPaymentMethodsParam, source)) }

    override suspend fun addPaymentMethod(query: PaymentMethodsQuery, paymentMethod: PaymentMethod): PaymentMethod =
        paymentMethodsApi.addPaymentMethod(query.siteId, query.clientId, paymentMethod)
            .also { getPaymentMethods(query, DataSource2.Remote) }

    override suspend fun deletePaymentMethod(query: PaymentMethodsQuery, uniqueId: String): Boolean =
        paymentMethodsApi.deletePaymentMethod(query.siteId, query.clientId, uniqueId).isSuccessful
            .also { if (it) getPaymentMethods(query, DataSource2.Remote) }
}
