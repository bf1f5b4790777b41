package payments

/** Which payment methods the wallet loads; [forceRefresh] reads them from the server again. */
data class PaymentMethodsRequest(val forceRefresh: Boolean = false)
