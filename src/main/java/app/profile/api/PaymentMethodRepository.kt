package app.profile.api

import query.PaymentMethodsQuery
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import kotlinx.coroutines.flow.Flow

/**
 * Validity is checked per unique id and site.
 */
interface PaymentMethodRepository {
    suspend fun clearPaymentMethods()
    suspend fun isPaymentMethodValid(uniqueId: String, siteId: Int): Boolean
    suspend fun getPaymentMethods(
        findPaymentMethodsParam: PaymentMethodsQuery,
        source: DataSource2
    ): List<PaymentMethod>

    /**
     * Same query as getPaymentMethods but streamed.
     */
    fun observePaymentMethods(
        findPaymentMethodsParam: PaymentMethodsQuery,
        source: DataSource2
    ): Flow<List<PaymentMethod>>

    /** Stores a card on file for the client; answers the stored method. */
    suspend fun addPaymentMethod(query: PaymentMethodsQuery, paymentMethod: PaymentMethod): PaymentMethod

    /** Removes the stored method with this id; false when the server kept it. */
    suspend fun deletePaymentMethod(query: PaymentMethodsQuery, uniqueId: String): Boolean
}
