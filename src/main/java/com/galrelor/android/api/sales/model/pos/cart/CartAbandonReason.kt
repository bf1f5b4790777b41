package com.galrelor.android.api.sales.model.pos.cart

/**
 * Why a cart is given up; the default is the client starting a new purchase.
 */
data class CartAbandonReason(val reason: String = "NewPurchase")
