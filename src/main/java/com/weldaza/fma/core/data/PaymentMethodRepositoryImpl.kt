package com.weldaza.fma.core.data

import app.profile.api.DataSource2
import app.profile.api.PaymentMethodRepository
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import query.PaymentMethodsQuery

/** The payment methods last loaded at checkout for a client and site, held in the payment-method cache. */
class PaymentMethodRepositoryImpl(private val paymentMethodDao: PaymentMethodDao) : PaymentMethodRepository {

    override suspend fun clearPaymentMethods() = paymentMethodDao.deleteAll()

    override suspend fun isPaymentMethodValid(uniqueId: String, siteId: Int): Boolean =
        (paymentMethodDao["methods-$siteId"] as? List<*>).orEmpty()
            .any { (it as? PaymentMethod)?.id?.toString() == uniqueId }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getPaymentMethods(findPaymentMethodsParam: PaymentMethodsQuery, source: DataSource2): List<PaymentMethod> =
        (paymentMethodDao["methods-${findPaymentMethodsParam.siteId}"] as? List<PaymentMethod>).orEmpty()

    override fun observePaymentMethods(findPaymentMethodsParam: PaymentMethodsQuery, source: DataSource2): Flow<List<PaymentMethod>> =
        flow { emit(getPaymentMethods(findPaymentMethodsParam, source)) }
}
