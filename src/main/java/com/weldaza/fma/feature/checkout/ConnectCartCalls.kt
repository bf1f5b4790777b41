package com.weldaza.fma.feature.checkout

import app.action.CartRequest
import app.action.CheckoutRequest
import app.action.ConnectAddItem
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.DeleteCartRequest
import app.action.UpdateCartValues
import com.galrelor.android.api.sales.model.HttpResponseMessage
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem
import com.galrelor.android.api.sales.model.pos.cart.CartItem
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import com.galrelor.connect.utils.ApiCall
import payments.PaymentIntentApi

// The sales API requests behind ConnectCartServiceImpl, each waiting for its listeners.

internal fun getCurrentCartCall(values: CartRequest.ConnectCartRequest) = ApiCall<Cart> { ok, error ->
    PaymentIntentApi.getConnectCart(values.siteId, ok, error, values.userId)
}

internal fun addPaymentMethodCall(values: ConnectPayment.PaymentMethodRequest) = ApiCall<CartPaymentItem> { ok, error ->
    PaymentIntentApi.addPaymentMethod(values.siteId, values.userId, values.paymentMethod, null, ok, error)
}

internal fun removePaymentItemRequest(siteId: Int, userId: String?, paymentItemId: String) = ApiCall<HttpResponseMessage> { ok, error ->
    PaymentIntentApi.deletePaymentItem(siteId, userId, paymentItemId, ok, error)
}

internal fun updateCartPaymentMethodCall(values: UpdateCartValues.ConnectUpdateCart) = ApiCall<CartPaymentItem> { ok, error ->
    PaymentIntentApi.updatePaymentItem(values.siteId, values.userId, values.cartPaymentItem, ok, error)
}

internal fun addPromotionalCodeToCartCall(values: ConnectPromo.AddPromoCode) = ApiCall<CartDiscountItem> { ok, error ->
    PaymentIntentApi.applyDiscount(values.siteId, values.userId, values.promoCodeId, ok, error)
}

internal fun runCheckoutCall(values: CheckoutRequest.ConnectCheckoutRequest) = ApiCall<Cart> { ok, error ->
    PaymentIntentApi.consumerCheckout(values.siteId, values.userId, values.deeplinkUri, ok, error)
}

internal fun addItemToCartCall(values: ConnectAddItem.Request2) = ApiCall<CartItem> { ok, error ->
    PaymentIntentApi.addCartItem(values.siteId, values.userId, values.catalogItem.id, null, 1, ok, error)
}

internal fun addItemToCartByProductCall(values: ConnectAddItem.ByProductId) = ApiCall<CartItem> { ok, error ->
    PaymentIntentApi.addCartItem(values.siteId, values.userId, null, values.productId, values.quantity ?: 1, ok, error)
}

internal fun addPackageToCartCall(siteId: Int, userId: String?, catalogPackage: CatalogPackage) = ApiCall<Any> { ok, error ->
    PaymentIntentApi.buildPackageRequest(siteId, userId, AddPackageToCartRequest().apply { this.catalogPackage = catalogPackage }, ok, error)
}

internal fun deleteCartCall(values: DeleteCartRequest.ConnectDeleteCart) = ApiCall<HttpResponseMessage> { ok, error ->
    PaymentIntentApi.abandonCart(values.siteId, values.userId, values.reason, ok, error)
}
