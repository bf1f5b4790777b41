package query

/** The payment methods a client keeps at a site. */
data class PaymentMethodsQuery(val siteId: Int, val clientId: String)
