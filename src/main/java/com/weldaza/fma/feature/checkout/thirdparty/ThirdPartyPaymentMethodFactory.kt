package com.weldaza.fma.feature.checkout.thirdparty

/**
 * Makes the launcher of one third-party payment UI for a checkout.
 */
interface ThirdPartyPaymentMethodFactory<T : ThirdPartyPaymentMethod> {
    suspend fun createPresenter(): T

    /** The payment key the site returned lacks what the payment UI needs. */
    class PaymentMethodCreationException(message: String) : Exception(message) {
        companion object {
            fun create() = PaymentMethodCreationException("The payment could not be set up")
        }
    }
}
