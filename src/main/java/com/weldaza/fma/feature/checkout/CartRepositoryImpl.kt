/*
 * Holds the cart and runs cart operations against a swappable CartService, publishing the outcome
 * as LiveData. Each operation launches a coroutine that posts loading=true, awaits the service,
 * then publishCart posts the returned result and loading=false. A MediatorLiveData combines the
 * cart and loading streams into one (cart, isLoading) pair for observers. clearCart replaces the
 * service, which changes serviceType and the target of later calls. Adding a payment to a valid
 * cart first removes the cart's current payments one by one and stops at the first error.
 */
package com.weldaza.fma.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.interfaces.CartService
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsDelegate
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractor
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractorV2

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.action.CartResult
import app.action.ConnectPayment
import app.action.CheckoutRequest
import app.action.ConnectPromo
import app.action.InitializeCartRequest
import app.action.PaymentRemoval
import app.action.PaymentReplacement
import app.action.RemoveDiscountValues
import payment.getClientPaymentMethodId

class CartRepositoryImpl(initialApiService: CartService) : CartViewModel {
    /**
     * A var so clearCart can swap the service; every later operation and serviceType read the
     * current value.
     */
    private var apiService = initialApiService

    /**
     * The flag is read once, when the repository is built; changing it later does not change the
     * interactor used by setPaymentMethods.
     */
    private var interactor: ConnectMultiPaymentsDelegate =
        if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) ConnectMultiPaymentsInteractorV2() else ConnectMultiPaymentsInteractor()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val cartLiveData = MutableLiveData<CartResult?>()
    /**
     * The cart is posted before loading goes false, so the mediator's cached cart is already the
     * new one when the loading update produces its pair.
     */
    private fun publishCart(cart: CartResult?) {
        cartLiveData.postValue(cart)
        loadingLiveData.postValue(false)
    }

    override val cartState: LiveData<Pair<CartResult?, Boolean>>
        get() = _cartAndStatus
    /**
     * Both lambdas share the local cart and isLoading, so each update posts a full pair. Example:
     * with cart X loaded, an operation yields (X, true), then (Y, true) for result Y, then (Y,
     * false). Because postValue may merge updates that arrive before the main thread runs,
     * observers can miss intermediate pairs.
     */
    private val _cartAndStatus = MediatorLiveData<Pair<CartResult?, Boolean>>().apply {
        var cart: CartResult? = null
        var isLoading = false
        addSource(loadingLiveData) {
            isLoading = it
            postValue(cart to isLoading)
        }
        addSource(cartLiveData) {
            cart = it
            postValue(it to isLoading)
        }
    }

    /**
     * Coroutines run on the IO dispatcher, which is why every LiveData write here uses postValue
     * instead of setValue.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Decided by the runtime class of the current service, so after clearCart this reports
     * CONS_PLAT.
     */
    override val serviceType: CartServiceType
        get() = when (apiService) {
            is ConnectCartServiceImpl -> {
                CartServiceType.CONNECT
            }

            is DalroNoCartServiceImpl -> {
                CartServiceType.CONS_PLAT
            }

            else -> {
                CartServiceType.UNKNOWN
            }
        }

    /**
     * A cart is valid once the service has answered with one (not an error, nor nothing yet).
     */
    override val isCartValid: Boolean
        get() = cartLiveData.value is CartResult.CartResultBase

    override fun removeDiscount(removeDiscountValues: RemoveDiscountValues) {
        scope.launch {
            loadingLiveData.postValue(true)
            val result = apiService.removeDiscount(removeDiscountValues)
            publishCart(result)
        }
    }

    override fun addPaymentMethod(addPaymentValues: ConnectPayment) {
        scope.launch {
            loadingLiveData.postValue(true)

            val result = apiService.addPaymentMethod(addPaymentValues)
            publishCart(result)
        }
    }

    override fun addPaymentMethodForCart(passedAddPaymentValues: ConnectPayment) {
        scope.launch {
            loadingLiveData.postValue(true)
            // A converted method becomes a StandardPaymentMethod only when the current cart is a
            // CartV2Response and the id lookup returns non-null; otherwise the request passes
            // through unchanged.
            val addPaymentValues = if (passedAddPaymentValues is ConnectPayment.ConvertedPaymentMethod) {
                (cartLiveData.value as? CartResult.CartV2Response)?.cart?.let { cart ->
                    cart.getClientPaymentMethodId(passedAddPaymentValues.paymentMethod)?.let { id ->
                        ConnectPayment.StandardPaymentMethod(id)
                    }
                } ?: passedAddPaymentValues
            } else {
                passedAddPaymentValues
            }
            // Without a valid cart there is nothing to remove, so the method is added directly.
            if (!isCartValid) {
                val result = apiService.addPaymentMethod(addPaymentValues)
                publishCart(result)
                return@launch
            }

            // Remove current payment methods from cart
            (cartLiveData.value as? CartResult.CartResponse)?.cart?.payments?.forEach { paymentItem ->
                val result = apiService.removePaymentMethodFromCart(
                    PaymentRemoval.RemovePaymentMethod(
                        siteId = (addPaymentValues as ConnectPayment.PaymentMethodRequest).siteId,
                        userId = addPaymentValues.userId,
                        paymentItemId = paymentItem.id
                    ),
                    true
                )
                // The first failed removal is published and ends the operation, so the new method
                // is not added and earlier removals stay applied.
                when (result) {
                    is CartResult.ErrorResult -> { // handle error
                        publishCart(result)
                        return@launch
                    }
                    else -> {}
                }
            }

            (cartLiveData.value as? CartResult.CartV2Response)?.cart?.let { cart ->
                cart.selectedPaymentMethods.forEach { payment ->
                    val result = apiService.removePaymentMethodFromCart(
                        PaymentRemoval.RemovePlatPaymentMethod(
                            cartId = cart.id ?: "",
                            pmStandardId = payment.id.orEmpty()
                        ),
                    )
                    // As with the other cart type, an error stops the loop and is published in
                    // place of a cart.
                    when (result) {
                        is CartResult.ErrorResult -> { // handle error
                            publishCart(result)
                            return@launch
                        }
                        else -> {}
                    }
                }

            }

            // Add new payment methods to cart
            val result = apiService.addPaymentMethod(addPaymentValues)
            publishCart(result)
        }
    }

    override fun applyPromo(addPromoValues: ConnectPromo) {
        scope.launch {
            loadingLiveData.postValue(true)
            val result = apiService.applyPromo(addPromoValues)
            publishCart(result)
        }
    }

    override fun checkout(checkoutValues: CheckoutRequest) {
        scope.launch {
            loadingLiveData.postValue(true)
            val result = apiService.checkout(checkoutValues)
            publishCart(result)
        }
    }

    override fun bookClass(
        siteId: String,
        userId: String,
        classId: Long,
        isWaitlisting: Boolean
    ) {
        scope.launch {
            loadingLiveData.postValue(true)
            val result = apiService.bookClass(siteId, userId, classId, isWaitlisting)
            publishCart(result)
        }
    }

    override fun setPaymentMethods(values: PaymentReplacement) {
        scope.launch {
            // With no published cart this returns before loading is set, so observers see no
            // change.
            val cart = cartLiveData.value ?: return@launch
            loadingLiveData.postValue(true)
            val result = interactor.replacePaymentMethods(values, apiService, cart)
            publishCart(result)
        }
    }

    override fun clearCart() {
        // Later calls go to a new DalroNoCartServiceImpl; the published cart itself is left as it
        // is.
        apiService = DalroNoCartServiceImpl()
    }

    override fun refreshCart() {
        // Posting null makes isCartValid false and makes the mediator post (null, isLoading) while
        // leaving the loading flag unchanged.
        cartLiveData.postValue(null)
    }

    override fun initializeCart(initializeCartValues: InitializeCartRequest) {
        scope.launch {
            loadingLiveData.postValue(true)
            // The result replaces whatever cart was published before, including an error result.
            val result = apiService.initializeCart(initializeCartValues)
            publishCart(result)
        }
    }
}
