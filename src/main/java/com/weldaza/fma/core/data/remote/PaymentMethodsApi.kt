package com.weldaza.fma.core.data.remote

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The client's stored payment methods at a site (the sales API): read, add a card, remove one. */
interface PaymentMethodsApi {

    @GET("sales/sites/{siteId}/consumers/{clientId}/paymentconfiguration")
    suspend fun getPaymentConfiguration(@Path("siteId") siteId: Int, @Path("clientId") clientId: String): PaymentConfiguration

    @POST("sales/sites/{siteId}/consumers/{clientId}/paymentmethods")
    suspend fun addPaymentMethod(
        @Path("siteId") siteId: Int,
        @Path("clientId") clientId: String,
        @Body paymentMethod: PaymentMethod,
    ): PaymentMethod

    @DELETE("sales/sites/{siteId}/consumers/{clientId}/paymentmethods/{paymentMethodId}")
    suspend fun deletePaymentMethod(
        @Path("siteId") siteId: Int,
        @Path("clientId") clientId: String,
        @Path("paymentMethodId") paymentMethodId: String,
    ): Response<Unit>
}
