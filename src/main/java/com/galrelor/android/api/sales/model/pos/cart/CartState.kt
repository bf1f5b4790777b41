package com.galrelor.android.api.sales.model.pos.cart

/**
 * Where a cart stands: open for changes, locked while checkout runs, then the order and its end.
 */
enum class CartState {
    Open,
    Locked,
    OrderCreated,
    PaymentAuthenticationRequired,
    PaymentAuthenticationFailed,
    Creating,
    Created,
    Finalized,
    Failed,
    Abandoned,
}
