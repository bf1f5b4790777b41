package com.weldaza.fma.model

/**
 * The card a client keeps on file: only its last four digits, holder, billing address and expiry.
 */
data class ClientCreditCard(
    val lastFour: String? = null,
    val cardHolder: String? = null,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null,
    val expMonth: String? = null,
    val expYear: String? = null
)
