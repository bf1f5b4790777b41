package com.weldaza.fma.feature.checkout

import app.action.CartRequest
import app.action.CartResult
import app.action.CheckoutRequest
import app.action.CheckoutState
import app.action.ConnectAddItem
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.DeleteCartRequest
import app.action.ErrorType
import app.action.InitializeCartRequest
import app.action.PaymentMethodTypeState
import app.action.PaymentRemoval
import app.action.PaymentReplacement
import app.action.RemoveDiscountValues
import app.action.UpdateCartValues
import app.classes.api.ClassScheduleApi
import booking.BookClassRequest
import com.android.volley.VolleyError
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.interfaces.CartService
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsDelegate
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractor
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractorV2
import com.weldaza.fma.feature.checkout.interfaces.PaymentSplitterImpl
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason
import com.galrelor.android.api.sales.model.pos.cart.CartState
import com.galrelor.connect.utils.awaitApiCall
import com.galrelor.connect.utils.awaitApiCallOrNull
import java.math.BigDecimal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import mappers.ClassMapper
import payments.PaymentIntentApi

class ConnectCartServiceImpl(
    private val connectClassService: ClassScheduleApi
): CartService {

    // use this to determine the correct mode to run the checkout
    private var interactor: ConnectMultiPaymentsDelegate = if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) {
        // V2 interactor allows for payment methods with service fees
        ConnectMultiPaymentsInteractorV2()
    } else {
        ConnectMultiPaymentsInteractor()
    }

    private fun mapCartStateToResponse(cartState: CartResult.CartResponse): CartResult {
        return when (cartState.cart.state) {
            // Finalized, Created and Creating all count as a finished checkout, and the caller
            // gets CartResult.Empty rather than the cart itself.
            CartState.Finalized, CartState.Created, CartState.Creating ->  CartResult.Empty
            CartState.PaymentAuthenticationRequired -> {
                // Uses the first payment failure that carries a redirect URL; authUrl is null when
                // no failure has one, and AuthRequired is still returned.
                val authUrl = cartState.cart.paymentProcessingFailures?.values?.find { it.authenticationRedirectUrl != null }?.authenticationRedirectUrl
                CartResult.AuthRequired(authUrl)
            }
            else -> CartResult.ErrorResult(ErrorType.CheckoutError(CheckoutState.ConnectCheckoutState(cartState.cart.state)))
        }
    }

    /**
     * Reapplies payment methods to the cart if the cart has insufficient payment.
     * The first credit card or alternate payment method found in the cart is stored under the "CreditCard" key,
     * then the cart total is split across all given payment methods and the payment methods are replaced.
     * 
     * @param cartResponseType The current cart response result
     * @param removeDiscountValues The discount removal values used to determine if payment replacement is needed
     * @return CartResult with updated payment methods, or the original cartResponseType if no reapplication is needed
     */
    private suspend fun reapplyPaymentMethods(
        cartResponseType: CartResult,
        removeDiscountValues: RemoveDiscountValues
    ): CartResult {
        if (cartResponseType !is CartResult.CartResponse) return cartResponseType
        val cart = cartResponseType.cart
        if (removeDiscountValues !is RemoveDiscountValues.ConnectRemoveDiscount) return cartResponseType
        val removeDiscountItemByType = removeDiscountValues.paymentMethods
        if (!cart.hasSufficientPayment()) {
            // find first existing payment method in cart and add to removeDiscountItemByType
            val firstPaymentMethod = cart.payments.firstOrNull { it.paymentMethod.isCreditCard || it.paymentMethod.isAlternatePayment }?.paymentMethod
            if (firstPaymentMethod != null) {
                // Overwrites any entry already stored under "CreditCard", so only the first card
                // or alternate payment in the cart is kept under that key. This mutates the map
                // held by removeDiscountValues.
                removeDiscountItemByType["CreditCard"] = setOf(firstPaymentMethod)
            }
            // Every payment method from every key goes into one flat list, so the same method held
            // under two keys is split twice.
            val paymentMethodItems = removeDiscountItemByType.values.map { it.toList() }.flatten().map { PaymentMethodTypeState.ConnectPaymentMethodType(it) }
            // A null cart total is split as zero rather than failing.
            val paymentSplit = PaymentSplitterImpl().splitPayment(
                paymentMethodItems,
                cart.totals.total ?: BigDecimal.ZERO
            )
            // Only reached when the cart lacks sufficient payment; otherwise the refreshed cart is
            // returned untouched.
            return interactor.replacePaymentMethods(
                PaymentReplacement.Replace(
                    removeDiscountValues.siteId,
                    removeDiscountValues.userId,
                    paymentSplit.mapKeys { (it.key as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod }
                ),
                this, cartResponseType
            )
        }
        return cartResponseType
    }

    /**
     * Handles the case when a promo code is altered, potentially necessitating payment method redistribution.
     * If the promo code changes the cart total to zero while payment items are in the cart, all payment items are removed
     * and the refreshed cart is returned. Otherwise, if there is more than one payment method,
     * the total is split among the existing payment methods.
     * 
     * @param cartResponseType The current cart response result
     * @param siteId The site ID for the operation
     * @param userId The user ID for the operation
     * @return CartResult with redistributed payment methods, or the original cartResponseType if no redistribution is needed
     */
    private suspend fun handlePromoCodeAltered(
        cartResponseType: CartResult,
        siteId: Int,
        userId: String?
    ): CartResult {
        if (cartResponseType !is CartResult.CartResponse) return cartResponseType
        val cart  = cartResponseType.cart

        // Check if promo code changed the total to zero while there are payment items in the cart
        if (cart.totals.total != null && cart.totals.total.compareTo(BigDecimal.ZERO) == 0 && cart.hasPaymentItems()) {
            val payments = cart.payments

            // we need to remove all existing payment methods in the cart
            payments.forEach {
                // Each removal passes furtherProcessingRequired = true, so no per-item cart fetch
                // happens and any error result is ignored; the cart is fetched once after the
                // loop.
                removePaymentMethodFromCart(
                    PaymentRemoval.RemovePaymentMethod(
                        siteId,
                        userId,
                        it.id
                    ),
                    true
                )
            }
            return getCurrentCart(
                CartRequest.ConnectCartRequest(siteId, userId)
            )
        } else {
            // With zero or one payment method nothing is split, so a single method keeps whatever
            // amount it had before the promo.
            if (cart.payments.size > 1) {
                val payments = cart.payments
                // distribute the total amount to the payment methods in the cart
                val paymentSplit = PaymentSplitterImpl().splitPayment(
                    payments.map(CartPaymentItem::paymentMethod).toList().map { PaymentMethodTypeState.ConnectPaymentMethodType(it) },
                    cart.totals.total ?: BigDecimal.ZERO
                )
                return interactor.replacePaymentMethods(
                    PaymentReplacement.Replace(
                        siteId,
                        userId, paymentSplit.mapKeys { (it.key as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod }
                    ),
                    this, cartResponseType
                )
            }
        }
        return cartResponseType
    }


    /**
     * Polls the cart state while it is locked and we have not reached the maxPolls limit,
     * or while the order is created. Each poll waits for the polling interval.
     */
    private suspend fun pollStateOfCart(siteId: Int, userId: String?): CartResult {
        // The worst-case wait while Locked is about 9 delays of 500 ms, roughly 4.5 seconds, plus
        // request time.
        var currentPolls = 0
        var maxPolls = 10
        var pollingInterval = 500L
        var currentCart = getCurrentCart(
            CartRequest.ConnectCartRequest(
                siteId,
                userId
            )
        )
        // Stops polling once 10 fetches have been made while the cart stays Locked; the counter is
        // only advanced while the OrderCreated check has not yet short-circuited, so an
        // OrderCreated cart keeps polling with no upper bound.
        while (
            (++currentPolls < maxPolls &&
                    (currentCart as? CartResult.CartResponse)?.cart?.state == CartState.Locked) ||
            (currentCart as? CartResult.CartResponse)?.cart?.state == CartState.OrderCreated
        ) {
            delay(pollingInterval)
            currentCart = getCurrentCart(
                CartRequest.ConnectCartRequest(
                    siteId,
                    userId
                )
            )
        }
        // check the state of the cart and return the CartResult
        val cartResponse = currentCart as? CartResult.CartResponse
        // A cart that is still Locked after the last poll falls into the else branch of
        // mapCartStateToResponse and comes back as a CheckoutError carrying its state, not as the
        // "still locked" error below.
        return if (cartResponse != null) {
            mapCartStateToResponse(cartResponse)
        } else {
            // currentPolls reaches maxPolls only when the last fetch still found a Locked cart;
            // since that fetch was a CartResponse this branch is reached only after a failed
            // fetch, so the "still locked" message can only appear if the final fetch returned an
            // error.
            if (currentPolls >= maxPolls) {
                CartResult.ErrorResult(ErrorType.ServerError2(
                    "Cart is still locked after $maxPolls polls"
                ))
            } else {
                CartResult.ErrorResult(ErrorType.ServerError2(
                    "Cart is in an unknown state"
                ))
            }
        }
    }

    /**
     * Bridges the callback API to a coroutine; the error callback turns into an exception that the
     * caller's try/catch catches.
     */
    private suspend fun removeDiscountCall(siteId: Int, userId: String?, discountId: String) = suspendCancellableCoroutine<Unit> { continuation ->
        PaymentIntentApi.removeDiscount(
            siteId,
            userId,
            discountId,
            { continuation.resume(Unit) },
            { continuation.resumeWithException(it) }
        )
    }

    @Throws(VolleyError::class)
    private suspend fun removePaymentItemCall(
        siteId: Int,
        userId: String?,
        paymentItem: String,
    ) {
        awaitApiCall { removePaymentItemRequest(siteId, userId, paymentItem) }
    }

    /**
     *   Requires CartRequest to be filled with siteId and userId
     *   Call the function to get the cart from the server
     *   Returns the current cart value, or an error result if the cart fails to return from server
     *   Will return error if currentCartValues is not ConnectCartRequest
     **/

    override suspend fun getCurrentCart(
        currentCartValues: CartRequest,
        furtherProcessingRequired: Boolean
    ): CartResult {
        if (currentCartValues !is CartRequest.ConnectCartRequest) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into getCurrentCart"
            )
        )
        return try {
            // Any exception from the call is turned into a ServerError2 below, while a null body
            // becomes a ReturnPayloadError.
            val cart = awaitApiCallOrNull { getCurrentCartCall(currentCartValues) }
            if (cart != null) {
                if (furtherProcessingRequired) {
                    // When further processing is required the fetched cart is dropped and
                    // FurtherActions carries no data.
                    CartResult.FurtherActions()
                } else {
                    CartResult.CartResponse(cart)
                }
            } else {
                CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null Cart return"))
            }
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }
    }

    /**
     *   Requires ConnectPayment to be filled with siteId and userId
     *   Call the function to add a payment method to the cart
     *   Refreshes the cart to get the latest cart state and return the updated cart with the added item
     *   Returns an error result if no payment item is returned from the api call
     *   Will return error if addPaymentValues passed in is not PaymentMethodRequest
     **/

    override suspend fun addPaymentMethod(
        addPaymentValues: ConnectPayment,
        furtherProcessingRequired: Boolean
    ): CartResult {
        if (addPaymentValues !is ConnectPayment.PaymentMethodRequest) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into addPaymentMethod"
            )
        )
        return try {
            val cartPaymentItem = awaitApiCallOrNull { addPaymentMethodCall(addPaymentValues) }
            if (cartPaymentItem != null) {
                if (furtherProcessingRequired) {
                    // return empty cart and the cartPaymentItem to allow end processor to deal with further functionality required
                    CartResult.FurtherActions(cartPaymentItem)
                } else {
                    getCurrentCart(
                        CartRequest.ConnectCartRequest(
                            addPaymentValues.siteId,
                            addPaymentValues.userId
                        )
                    )
                }
            } else {
                CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null CartPaymentItem returned from api call"))
            }
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }
    }

    /**
     * Function will remove discount from the cart
     *
     * Returns an error if removeDiscountValues is not ConnectRemoveDiscount.
     * After removing the discount the cart is refreshed and payment methods are
     * reapplied when the cart has insufficient payment.
     */

    override suspend fun removeDiscount(
        removeDiscountValues: RemoveDiscountValues,
    ): CartResult {
        if (removeDiscountValues !is RemoveDiscountValues.ConnectRemoveDiscount) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into removeDiscountItemFromCart"
            )
        )
        return try {
            // The discount has to be gone on the server before the cart is fetched, or
            // reapplyPaymentMethods would judge payment sufficiency against the old total.
            removeDiscountCall(
                removeDiscountValues.siteId,
                removeDiscountValues.userId,
                removeDiscountValues.discountId
            )
            val cart = getCurrentCart(
                CartRequest.ConnectCartRequest(
                    removeDiscountValues.siteId,
                    removeDiscountValues.userId
                )
            )
            // An ErrorResult from the fetch passes through reapplyPaymentMethods unchanged.
            return reapplyPaymentMethods(cart, removeDiscountValues)
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun updateCart(
        updateCartValues: UpdateCartValues,
    ): CartResult {
        if (updateCartValues !is UpdateCartValues.ConnectUpdateCart) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into updateCartPaymentMethod"
            )
        )
        return try {
            // Any non-null response leads to a fresh cart fetch; the response body itself is not
            // used.
            awaitApiCallOrNull { updateCartPaymentMethodCall(updateCartValues) }?.let {
                getCurrentCart(
                    CartRequest.ConnectCartRequest(
                        updateCartValues.siteId,
                        updateCartValues.userId
                    )
                )
            } ?: CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null CartPaymentItem returned from api call"))
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun bookClass(
        siteId: String,
        userId: String,
        classId: Long,
        isWaitlisting: Boolean
    ): CartResult {
        val request = BookClassRequest(classId = classId)
        // These calls are not wrapped in try/catch, so an exception thrown by the class service
        // reaches the caller instead of becoming an ErrorResult.
        val addClassRequest = if (!isWaitlisting) connectClassService.bookClass(siteId, userId = userId, bookClassRequest = request) else {
            connectClassService.addToWaitlist(siteId, userId = userId, bookClassRequest = request)
        }
        // return an error when booking or waitlisting failed
        if (!addClassRequest.isSuccessful) {
            // A failed waitlist maps to ErrorType.Unknown and a failed booking to ErrorType.Idle.
            return CartResult.ErrorResult(
                if (isWaitlisting)
                    ErrorType.Unknown
                else
                    ErrorType.Idle
            )
        }
        // fetch the class again to get the updated class details
        val getBookedClass = connectClassService.getClasses(
            siteId.toString(),
            userId,
            classId.toString()
        )
        if (getBookedClass.isSuccessful) {
            val classTypeResponse = getBookedClass.body()?.firstOrNull()
            val classEntity = classTypeResponse?.let {
                ClassMapper.map(classTypeResponse)
            }
            // classEntity is null when the class list comes back empty; the booking itself has
            // already succeeded at this point.
            return CartResult.ClassResponse(classEntity, isWaitlisting)
        } else {
            // The booking succeeded even if the refresh failed, so a ClassResponse with no class
            // is returned rather than an error.
            return CartResult.ClassResponse(null, isWaitlisting)
        }
    }

    /**
     * Function will initialize the cart by clearing the existing cart and adding the catalog item to it,
     * or the catalog package when there is no catalog item.
     * Returns an error if both catalogItem and catalogPackage are null.
     * If paymentMethod is not null and the item sale price is above zero, the payment method is added to the cart
     * and that result is returned.
     */

    override suspend fun initializeCart(initializeCartValues: InitializeCartRequest): CartResult {
        if (initializeCartValues !is InitializeCartRequest.ConnectInitializeCart) {
            return CartResult.ErrorResult(
                ErrorType.ThrowableErrors(
                    "Incorrect parameters passed into addPaymentMethod"
                )
            )
        }

        return try {
            if ((initializeCartValues.catalogItem == null && initializeCartValues.catalogPackage == null)
            ) {
                CartResult.ErrorResult(
                    ErrorType.ThrowableErrors(
                        "CatalogItem and CatalogPackage are both null"
                    )
                )
            } else {
                // first existing cart to clear then add item to cart
                deleteCart(
                    DeleteCartRequest.ConnectDeleteCart(
                        initializeCartValues.siteId,
                        initializeCartValues.userId,
                        CartAbandonReason()
                    )
                )

                // get item price
                val itemPrice = initializeCartValues.catalogItem?.salePrice ?: BigDecimal.ZERO

                // Fallback returned when there is no catalog item or package and no payment-method
                // path gives a result.
                val cartResult = CartResult.ErrorResult(
                    ErrorType.ThrowableErrors(
                        "Incorrect parameters passed into addPaymentMethod"
                    )
                )

                // add the item to the cart; further processing is required if a payment method follows and item salePrice is > 0
                val itemWithFurtherProc = initializeCartValues.catalogItem?.let {
                    // Passing true here skips the cart fetch, because addPaymentMethod below
                    // fetches the cart itself after adding the payment.
                    addItemToCart(
                        ConnectAddItem.Request2(
                            initializeCartValues.siteId,
                            initializeCartValues.userId,
                            it
                        ),
                        initializeCartValues.paymentMethod != null
                                && itemPrice > BigDecimal.ZERO
                    )
                } ?: initializeCartValues.catalogPackage?.let {
                    // without a catalog item the package is added and the cart fetched
                    awaitApiCall { addPackageToCartCall(initializeCartValues.siteId, initializeCartValues.userId, it) }
                    getCurrentCart(CartRequest.ConnectCartRequest(initializeCartValues.siteId, initializeCartValues.userId))
                }
                (initializeCartValues.paymentMethod)?.let {
                    // only add the payment method to the cart if the item salePrice is > 0
                    if (itemPrice > BigDecimal.ZERO) {
                        // The result of adding the item is ignored on this path, so an add-item
                        // error is hidden if the payment add succeeds.
                        addPaymentMethod(
                            ConnectPayment.PaymentMethodRequest(
                                initializeCartValues.siteId,
                                initializeCartValues.userId,
                                it
                            )
                        )
                    } else itemWithFurtherProc
                } ?: itemWithFurtherProc ?: cartResult
            }
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }

    }

    override suspend fun applyPromo(addPromoValues: ConnectPromo): CartResult {
        if (addPromoValues !is ConnectPromo.AddPromoCode) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into addPromotionalCodeToCart"
            )
        )
        return try {
            awaitApiCallOrNull { addPromotionalCodeToCartCall(addPromoValues) }?.let {
                val cartResponse = getCurrentCart(
                    CartRequest.ConnectCartRequest(
                        addPromoValues.siteId,
                        addPromoValues.userId
                    )
                )
                // now `it` is cartDiscountItem args
                handlePromoCodeAltered(
                    cartResponse,
                    addPromoValues.siteId,
                    addPromoValues.userId
                )
            } ?: CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null CartDiscountItem returned from api call"))
        } catch (e: Exception) {
            // Every exception in the promo flow, including failures of the follow-up cart fetch,
            // is reported as a PromoCodeError.
            CartResult.ErrorResult(ErrorType.PromoCodeError(e))
        }
    }

    override suspend fun removePaymentMethodFromCart(
        removePaymentMethodValues: PaymentRemoval,
        furtherProcessingRequired: Boolean
    ): CartResult {
        if (removePaymentMethodValues !is PaymentRemoval.RemovePaymentMethod) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into removePaymentMethodFromCart"
            )
        )
        return try {
            // Throws on failure, unlike the OrNull calls, so the catch below turns it into a
            // ServerError2.
            removePaymentItemCall(
                removePaymentMethodValues.siteId,
                removePaymentMethodValues.userId,
                removePaymentMethodValues.paymentItemId
            )
            if (furtherProcessingRequired) {
                CartResult.FurtherActions()
            } else {
                getCurrentCart(
                    CartRequest.ConnectCartRequest(
                        removePaymentMethodValues.siteId,
                        removePaymentMethodValues.userId
                    )
                )
            }
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun checkout(checkoutValues: CheckoutRequest): CartResult {
        if (checkoutValues !is CheckoutRequest.ConnectCheckoutRequest) return CartResult.ErrorResult(
            ErrorType.ThrowableErrors(
                "Incorrect parameters passed into runCheckout"
            )
        )
        return try {
            // The checkout call's response is not used; the outcome comes only from polling the
            // cart state afterwards.
            awaitApiCall { runCheckoutCall(checkoutValues) }
            pollStateOfCart(checkoutValues.siteId, checkoutValues.userId)
        } catch (e: Exception) {
            CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
        }

    }

    suspend fun addItemToCart(
        addItemValues: ConnectAddItem,
        furtherProcessingRequired: Boolean
    ): CartResult {
        // Each branch returns on its own; the when must stay exhaustive over ConnectAddItem for
        // the function to compile.
        when (addItemValues) {
            is ConnectAddItem.Request2 ->
                return try {
                    val cartItem = awaitApiCallOrNull { addItemToCartCall(addItemValues) }
                    if (cartItem != null) {
                        if (furtherProcessingRequired) {
                            // return FurtherActions to allow end processor to deal with further functionality required
                            CartResult.FurtherActions()
                        } else {
                            getCurrentCart(
                                CartRequest.ConnectCartRequest(
                                    addItemValues.siteId,
                                    addItemValues.userId
                                )
                            )
                        }
                    } else {
                        CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null CartItem returned from api call"))
                    }
                } catch (e: Exception) {
                    CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
                }
            is ConnectAddItem.ByProductId ->
                return try {
                    val cartItem = awaitApiCallOrNull { addItemToCartByProductCall(addItemValues) }
                    if (cartItem != null) {
                        getCurrentCart(
                            CartRequest.ConnectCartRequest(
                                addItemValues.siteId,
                                addItemValues.userId
                            )
                        )
                    } else {
                        CartResult.ErrorResult(ErrorType.ReturnPayloadError("Null CartItem returned from api call"))
                    }
                } catch (e: Exception) {
                    CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
                }
        }
    }

    @Throws(VolleyError::class)
    suspend fun deleteCart(deleteCartValues: DeleteCartRequest) {
        // Any other DeleteCartRequest subtype is a silent no-op.
        when (deleteCartValues) {
            is DeleteCartRequest.ConnectDeleteCart -> {
                // The response is discarded; only a thrown error signals failure.
                val httpResponseMessage = awaitApiCall { deleteCartCall(deleteCartValues) }
            }
        }
    }
}
