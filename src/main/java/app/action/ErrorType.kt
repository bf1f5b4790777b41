/*
 * Sealed set of error and status values: three stateless singletons and five data variants, each
 * carrying a message, an exception or a checkout state.
 */
package app.action

sealed class ErrorType {
    object Loading : ErrorType()
    object Unknown : ErrorType()
    object Idle : ErrorType()

    data class ThrowableErrors(val errorMessage: String) : ErrorType()
    data class ServerError2(val errorMessage: String? = null) : ErrorType()
    data class ReturnPayloadError(val errorMessage: String) : ErrorType()
    data class CheckoutError(val cartState: CheckoutState) : ErrorType()
    data class PromoCodeError(val exception: Exception? = null) : ErrorType()
}
