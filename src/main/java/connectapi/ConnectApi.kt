package connectapi

import payments.PaymentIntentApi

/**
 * The Connect services of the app's backend, by API.
 */
class ConnectApi private constructor() {
    /** The sales API (carts, payment methods, billing info). */
    fun salesApi(): PaymentIntentApi = PaymentIntentApi

    companion object {
        private val instance = ConnectApi()

        @JvmStatic
        fun getInstance(): ConnectApi = instance
    }
}
