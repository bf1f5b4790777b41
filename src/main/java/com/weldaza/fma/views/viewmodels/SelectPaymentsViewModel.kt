/*
 * Keeps the checkout cart's payments in step with the payment methods selected in a POSCache.
 * updatePaymentMethodsForType reads the injected checkout service's cart state and, for a Cart or
 * a CartV2 response, compares the cart's payments with the cache's selection. When they differ it
 * either adds one payment method or replaces the whole payment list. Each path that sends a
 * request then sets pendingUpdate to true. Requests that carry a user id first wait for the first
 * pair from userFlow.
 */
package com.weldaza.fma.views.viewmodels

import analytics.buildCartAttributes
import analytics.logFeatureScreenBreadcrumb
import breadcrumbs.BreadcrumbNames
import ag.OriginFormatter as RegionFormatter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import norsator.getPaymentMethodByType
import com.weldaza.fma.Application
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.util.POSCache
import com.lorrenor.dalrono.data.CartV2
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import analytics.Analytics
import app.action.CartResult
import app.action.ConnectPayment
import app.action.PaymentReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import payment.findClientPaymentMethod
import payment.getCardKey

class SelectPaymentsViewModel : ViewModel() {

    private val checkoutService by KoinJavaComponent.inject<CartViewModel>(CartViewModel::class.java)
    private val userViewModel by KoinJavaComponent.inject<UserViewModel>(UserViewModel::class.java)
    /**
     * zip pairs the two LiveData streams one-to-one, so the first pair appears only after both the
     * selected user and the readiness flag have emitted.
     */
    private val userFlow = userViewModel.selectedUser.asFlow()
        .zip(userViewModel.isUserReady().asFlow()) { user, isReady -> user to isReady }

    /**
     * Initializers run in declaration order, so userViewModel and userFlow already exist when
     * loadUser is called, while _pendingUpdate and siteId are set after it.
     */
    init {
        userViewModel.loadUser()
    }

    /**
     * Starts false and is set true only by onTaskComplete; nothing in this class resets it.
     */
    private val _pendingUpdate = MutableLiveData(false)
    val pendingUpdate: LiveData<Boolean>
        get() = _pendingUpdate

    /**
     * Read once at construction. If there is no current gym or no siteId, it stays null and the
     * Cart path sends nothing.
     */
    private val siteId = Application.getSharedInstance().getCurrentGym()?.siteId?.toInt()

    private fun onTaskComplete() {
        _pendingUpdate.value = true
    }

    /**
     * Determine if CartRepository is active based on flag and state.
     */
    fun isCartRepositoryActive(): Boolean {
        // Both conditions must hold: the first element of the cart state must be non-null, and the
        // CART_REPOSITORY flag must be enabled.
        val stateActive = checkoutService.cartState.value?.first != null
        return stateActive && DevelopmentFlags.CART_REPOSITORY.isEnabled
    }

    /**
     * Refresh payment methods on the cart as needed.
     */
    fun updatePaymentMethodsIfChanged(posCache: POSCache) {
        // Passes no type, so no remaining total is applied before the comparison.
        updatePaymentMethodsForType(posCache)
    }

    fun updatePaymentMethodsForType(posCache: POSCache, paymentMethodType: String? = null) {
        // Both blocks read the same state, and each acts only when that state is its own response
        // type and holds a non-null cart.
        checkoutService.cartState.value?.first?.let { state ->
            if (state is CartResult.CartResponse) {
                state.cart?.let { cart ->
                    updatePaymentMethodsIfChangedConnect(posCache, cart, paymentMethodType)
                }
            }
        }
        checkoutService.cartState.value?.first?.let { cartV2State ->
            if (cartV2State is CartResult.CartV2Response) {
                cartV2State.cart?.let { cartV2Data ->
                    updatePaymentMethodsIfChangedDalroNo(posCache, cartV2Data, paymentMethodType)
                }
            }
        }
    }

    private fun updatePaymentMethodsIfChangedConnect(posCache: POSCache, cart: Cart, paymentMethodType: String?) {
        cart.payments?.let { paymentList ->
            val cartPaymentMethods = paymentList.map { cartPayment -> cartPayment.paymentMethod }
            val selectedPayments = posCache.consumptionMap
            if (paymentMethodType != null) {
                // When a type is given and resolves to a cached method, that method is passed to
                // applyRemainingTotal on the consumption map before the selection is read, so the
                // comparison sees the adjusted selection.
                getPaymentMethodByType(paymentMethodType, posCache)?.let { selectedPayments?.applyRemainingTotal(it) }
            }
            val selectedPaymentMethods = selectedPayments?.paymentMethods.orEmpty()
            val selectedPaymentsSize = selectedPaymentMethods.size
            // Payment lists match only if both have the same size and every cart payment matches
            // some selected one. Cards, accounts and alternate payments compare by equality, gift
            // cards by number, all others by their unique identifier.
            val samePayments = cartPaymentMethods.size == selectedPaymentMethods.size &&
                cartPaymentMethods.all { cartPayment ->
                    selectedPaymentMethods.any { selectedPayment ->
                        if (selectedPayment.isCreditCard || selectedPayment.isAccount || selectedPayment.isAlternatePayment) {
                            selectedPayment == cartPayment
                        } else if (selectedPayment.isGiftCard) {
                            selectedPayment.giftCardNumber == cartPayment.giftCardNumber
                        } else {
                            selectedPayment.uniqueIdentifier == cartPayment.uniqueIdentifier
                        }
                    }
                }
            // Worked cases: zero selected methods sends nothing. One selected method sends that
            // method. Three selected with one alternate sends only the alternate. Two selected
            // with no alternate replaces the whole list from the cache's consumption map.
            if (!samePayments) {
                siteId?.let { id ->
                    if (selectedPaymentsSize == 0) {
                        return@let
                    } else if (selectedPaymentsSize == 1 || selectedPaymentMethods.any { it.isAlternatePayment }) {
                        val paymentMethodToUse = selectedPaymentMethods.firstOrNull { it.isAlternatePayment }
                            ?: selectedPaymentMethods.first()
                        trackPaymentSelection(cart, paymentMethodToUse)
                        // CONS_PLAT sends a converted method without site or user. Other service
                        // types wait for the user and include the site id.
                        if (checkoutService.serviceType == CartServiceType.CONS_PLAT) {
                            submitPaymentMethod(paymentMethodToUse, ::onTaskComplete)
                        } else {
                            replaceConnectPaymentMethod(id, paymentMethodToUse, ::onTaskComplete)
                        }
                    } else {
                        replaceConnectPayments(id, posCache, ::onTaskComplete)
                    }
                }
            }
        }
    }

    private fun updatePaymentMethodsIfChangedDalroNo(posCache: POSCache, cart: CartV2, paymentMethodType: String?) {
        val selectedPayments = posCache.consumptionMap
        val selectedPaymentMethods = selectedPayments?.paymentMethods.orEmpty()
        // Only payment types that resolve to a client payment method with a card key are kept;
        // unresolved types are dropped.
        val paymentTypesAvailable = cart.selectedPaymentMethods.mapNotNull { paymentType ->
            cart.findClientPaymentMethod(paymentType)?.getCardKey()
        }
        val selectedPaymentKeys = selectedPaymentMethods.map { it.uniqueIdentifier }
        // This checks only that the cart's keys are contained in the selection, so extra selected
        // methods do not count as a change. For example, cart [A] with selection [A, B] matches,
        // while cart [A, C] with selection [A] differs and submits A.
        val samePayments = selectedPaymentKeys.containsAll(paymentTypesAvailable)
        if (!samePayments) {
            // If the lists differ and more than one method is selected, nothing is sent and
            // pendingUpdate is left unchanged.
            if (selectedPaymentMethods.size == 1) {
                selectedPaymentMethods.firstOrNull()?.let { paymentMethodToUse ->
                    submitPaymentMethod(paymentMethodToUse, ::onTaskComplete)
                }
            }
        }
    }

    private fun trackPaymentSelection(cart: Cart, paymentMethod: PaymentMethod) {
        // The attributes are built from the cart and siteId, and the payment method name is then
        // added, as an empty string when the name is null.
        logFeatureScreenBreadcrumb(
            name = Analytics.EventLabel.selectPaymentMethod,
            feature = Analytics.FlowName.cartCheckout,
            region = RegionFormatter.format(""),
            screen = Analytics.Screens.cart.screen,
            action = Analytics.EventName.select,
            status = BreadcrumbNames.action,
            additionalAttributes = buildCartAttributes(cart, siteId).toMutableMap()
                .apply { put(Analytics.AttributeKey.paymentMethod, paymentMethod.name.orEmpty()) }
        )
    }

    /**
     * This method replaces payments on the cart with a new payment list
     */
    private fun replaceConnectPayments(safeSiteId: Int, posCache: POSCache, onComplete: () -> Unit) {
        // The readiness value is ignored. A null user or user id is passed on as a null id.
        viewModelScope.launch {
            // Only the first pair from userFlow is used, so the replacement is sent once and
            // onComplete is called once.
            userFlow
                .first().let { (user, _) ->
                    checkoutService.setPaymentMethods(
                        PaymentReplacement.Replace(safeSiteId, user?.userId?.value, posCache.consumptionMap?.consumptionMap.orEmpty())
                    )
                    // Runs on the coroutine after setPaymentMethods returns, which in turn sets
                    // pendingUpdate through onTaskComplete.
                    onComplete()
                }
        }
    }

    private fun replaceConnectPaymentMethod(
        safeSiteId: Int,
        paymentMethodToUse: PaymentMethod,
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            // As with replaceConnectPayments, only the first user emission sends the add request
            // and the completion callback.
            userFlow
                .first().let { (user, _) ->
                    checkoutService.addPaymentMethodForCart(
                        ConnectPayment.PaymentMethodRequest(safeSiteId, user?.userId?.value, paymentMethodToUse)
                    )
                    // Called only once the add request has been made with the first user emission.
                    onComplete()
                }
        }
    }

    /**
     * This method sends the payment method to the checkout service
     */
    private fun submitPaymentMethod(
        paymentMethodToUse: PaymentMethod,
        onComplete: () -> Unit,
    ) {
        // Runs synchronously without a user or site id, so onComplete follows immediately, without
        // waiting for userFlow.
        checkoutService.addPaymentMethodForCart(ConnectPayment.ConvertedPaymentMethod(paymentMethodToUse))
        onComplete()
    }
}
