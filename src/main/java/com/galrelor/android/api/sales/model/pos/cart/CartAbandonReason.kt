package com.galrelor.android.api.sales.model.pos.cart

/**
 * Why a cart is given up; the default is the client starting a new purchase.
 */
data class CartAbandonReason(var reason: String = "NewPurchase", var description: String? = null) {
    /** The cart is reset (a screen starting over with a new cart), for the reason described. */
    fun setAsReset(description: String): CartAbandonReason = apply {
        reason = "Reset"
        this.description = description
    }
}
