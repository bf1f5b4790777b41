/*
 * Runs a cart and checkout flow against a DalroNoClient behind the CartService interface.
 * initializeCart turns the location, pricing option, appointment and staff into standard ids in
 * parallel, creates a cart from the location id, adds the pricing option as an item and can attach
 * a payment method. The new cart id is kept in cartId, which addPaymentMethod and checkout read
 * later, so a cart must be initialized before either is useful. checkout either starts or resumes
 * checkout, depending on a flag that mapCartState sets when polling meets an authorization
 * challenge. Every client response goes through toCartResult, and several operations just return
 * the shared empty cart state.
 */
package com.weldaza.fma.feature.checkout

import app.action.CartRequest
import app.action.CartResult
import app.action.CheckoutRequest
import app.action.CheckoutState
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.ErrorType
import app.action.InitializeCartRequest
import app.action.PaymentRemoval
import app.action.RemoveDiscountValues
import app.action.UpdateCartValues
import app.di.KoinHolder
import app.di.inject
import com.weldaza.fma.feature.checkout.interfaces.CartService
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Staff
import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.StandardIdData
import com.lorrenor.dalrono.data.StandardIdSourceKeys
import com.lorrenor.dalrono.data.enums.CartStatus
import com.lorrenor.dalrono.networking.DalroNoClient
import com.lorrenor.dalrono.networking.createHttpClient
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.data.services.DataService
import dalrono.api.ApiError
import dalrono.api.ApiFailure
import dalrono.api.Result2
import dalrono.model.StandardIdEncodable
import dalrono.model.withDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import logging.AppLogger
import payment.getClientPaymentMethodId
import java.util.Collections
import kotlin.random.Random

internal class DalroNoCartServiceImpl : CartService, KoinHolder {
    /**
     * Must stay declared above client, because the client initializer calls getDataService() and
     * so resolves this lazy during construction.
     */
    private val dataServiceLazy: Lazy<DataService> = inject()

    /**
     * Built once per instance with the tokens present at construction; a missing token becomes an
     * empty string through orEmpty.
     */
    private val client = DalroNoClient(
        createHttpClient(
            getDataService().token?.accessToken.orEmpty(),
            getDataService().token?.refreshToken.orEmpty(),
        ),
    )
    /**
     * Set by mapCartState when a polled cart reports an authorization challenge, and cleared by
     * checkout when it resumes instead of starting over.
     */
    private var authorizationChallenged = false
    /**
     * Stays empty until initializeCart creates a cart; addPaymentMethod and checkout send whatever
     * value it holds.
     */
    private var cartId = ""
    /**
     * One instance is shared by every method that returns the empty state without calling the
     * client.
     */
    private val emptyCartState = CartResult.CartV2Response(CartV2().withDefaults())

    private fun getDataService(): DataService = dataServiceLazy.value

    /**
     * Reads the status a cart reached after polling: finalized gives Empty, a challenge gives
     * AuthRequired and arms the resume flag, and any other status becomes a CheckoutError carrying
     * it, including a cart still processing once polling stops.
     */
    private fun mapCartState(cartState: CartResult.CartV2Response): CartResult {
        return when (cartState.cart.status) {
            CartStatus.PURCHASE_FINALIZED.key -> {
                CartResult.Empty
            }

            CartStatus.AUTHORIZATION_CHALLENGED.key -> {
                authorizationChallenged = true
                CartResult.AuthRequired(cartState.cart.authorizationChallenge)
            }

            else -> {
                CartResult.ErrorResult(
                    ErrorType.CheckoutError(
                        CheckoutState.DalroNoCheckoutState(
                            CartStatus.fromKey(cartState.cart.status),
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Fetches the status once, then fetches again every 500 ms while the cart is processing.
     * pollCount is raised before the test, so the loop runs for counts 1 to 9: at most 10 fetches
     * and about 4.5 s of delay. Any fetch that does not yield a cart ends polling with a generic
     * fetch error, and the specific error from toCartResult is dropped.
     */
    private suspend fun pollStateOfCart(): CartResult {
        var cartUpdatedState =
            toCartResult(client.updateCheckoutStatus(cartId)) as? CartResult.CartV2Response
                ?: return CartResult.ErrorResult(
                    ErrorType.ThrowableErrors("Unable to fetch cart"),
                )
        var pollCount = 0

        while (++pollCount < 10 && cartUpdatedState.cart.status == CartStatus.PROCESSING_PURCHASES.key) {
            delay(500)
            cartUpdatedState =
                toCartResult(client.updateCheckoutStatus(cartId)) as? CartResult.CartV2Response
                    ?: return CartResult.ErrorResult(
                        ErrorType.ThrowableErrors("Unable to fetch cart"),
                    )
        }

        return mapCartState((cartUpdatedState))
    }

    /**
     * A success whose data is not a CartV2 becomes a conversion error. A bad request whose
     * embedded cart has expired becomes ErrorType.Loading. Any other ApiError passes on its code,
     * or "Unknown error" when the code is null, and a failure that is not an ApiError always gives
     * "Unknown error".
     */
    private fun <T : Any, E : ApiFailure> toCartResult(result: Result2<T, E>): CartResult {
        return when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is CartV2 -> {
                        CartResult.CartV2Response(data)
                    }

                    else -> {
                        CartResult.ErrorResult(
                            ErrorType.ThrowableErrors("Unable to convert api response data to CartV2"),
                        )
                    }
                }
            }

            is Result2.Failure -> {
                when (val error = result.error) {
                    is ApiError -> {
                        if (error is ApiError.BadRequest && error.error.cart?.status == CartStatus.EXPIRED.key) {
                            CartResult.ErrorResult(ErrorType.Loading)
                        } else {
                            CartResult.ErrorResult(ErrorType.ThrowableErrors(error.code ?: "Unknown error"))
                        }
                    }

                    else -> {
                        CartResult.ErrorResult(ErrorType.ThrowableErrors("Unknown error"))
                    }
                }
            }
        }
    }

    /**
     * Ignores both arguments and returns the shared empty state.
     */
    override suspend fun getCurrentCart(currentCartValues: CartRequest, furtherProcessingRequired: Boolean): CartResult {
        return emptyCartState
    }

    override suspend fun addPaymentMethod(addPaymentValues: ConnectPayment, furtherProcessingRequired: Boolean): CartResult {
        // Only the StandardPaymentMethod variant is handled; every other variant returns the
        // parameter error.
        val values = addPaymentValues as? ConnectPayment.StandardPaymentMethod
        return if (values != null) {
            toCartResult(client.addPaymentMethod(cartId, values.standardIdPaymentMethod))
        } else {
            CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into addPaymentMethod"),
            )
        }
    }

    override suspend fun removeDiscount(removeDiscountValues: RemoveDiscountValues): CartResult {
        return emptyCartState
    }

    override suspend fun updateCart(updateCartValues: UpdateCartValues): CartResult {
        return emptyCartState
    }

    override suspend fun bookClass(siteId: String, userId: String, classId: Long, isWaitlisting: Boolean): CartResult {
        return emptyCartState
    }

    override suspend fun initializeCart(initializeCartValues: InitializeCartRequest): CartResult {
        // Only the DalroNoConvertedInitializeCart variant is handled; other variants fall to the
        // parameter error at the end.
        val values = initializeCartValues as? InitializeCartRequest.DalroNoConvertedInitializeCart
        if (values != null) {
            val locationId = values.locationId
            val catalogItemId = values.catalogItem
            val appointment = values.appointment
            val staff = appointment?.staff
            val siteId = values.siteId
            // Entries arrive in completion order, not in input order, so the lookups below search
            // by sourceKey rather than by position.
            val fetchedStandardIds: MutableList<StandardIdData> = Collections.synchronizedList(mutableListOf())
            // Each of the four values, nullable ones included, gets its own async call on a new IO
            // scope. A null appointment or staff falls to the else branch, is logged with a null
            // type name and yields null.
            val pendingCallsToConvert: List<kotlinx.coroutines.Deferred<Result2<StandardIdData, ApiError>?>> = listOf(
                locationId,
                catalogItemId,
                appointment,
                staff,
            ).map { value ->
                CoroutineScope(Dispatchers.IO).async {
                    when (value) {
                        is String -> client.encodeToStandardId(siteId, StandardIdEncodable.Location(value))
                        is CatalogItem -> client.encodeToStandardId(siteId, StandardIdEncodable.PricingOption(value.id))
                        is Appointment -> {
                            // An appointment without an id yields null and makes no client call.
                            val aptId = value.appointmentID ?: return@async null
                            client.encodeToStandardId(siteId, StandardIdEncodable.Appointment(aptId.toLong().toString()))
                        }

                        is Staff -> client.encodeToStandardId(siteId, StandardIdEncodable.Staff(value.id.toString()))
                        else -> {
                            AppLogger.tag("DalroNoCartService")
                                .log("Unknown type for standardId conversion: " + value?.javaClass?.name)
                            null
                        }
                    }?.also {
                        if (it is Result2.Success) {
                            // Several coroutines add to this synchronized list at once on IO
                            // threads.
                            fetchedStandardIds.add(it.data)
                        }
                    }
                }
            }

            // Waits for all four conversions before any lookup; a conversion that returned a
            // failure result simply adds nothing to the list.
            pendingCallsToConvert.awaitAll()

            // The location id is required: without it no cart is created and the error is
            // returned.
            val normalizedLocationStandardId =
                fetchedStandardIds.find { it.sourceKey == "Location" }?.standardId
                    ?: return CartResult.ErrorResult(
                        ErrorType.ThrowableErrors(
                            "Unable to convert standardId for location",
                        ),
                    )

            // A successful createCart stores the new id in cartId as a side effect. If the result
            // is not a cart or the id is null, the method returns at once.
            return toCartResult(client.createCart(normalizedLocationStandardId)).let {
                (it as? CartResult.CartV2Response)?.cart?.id?.let { id -> cartId = id }
                    ?: return CartResult.ErrorResult(ErrorType.ThrowableErrors("Unable to create cart"))
            }.let {
                // The pricing option id is also required; when it is missing, the cart already
                // exists but the conversion error is returned.
                fetchedStandardIds.find { it.sourceKey == StandardIdSourceKeys.PRICING_OPTION.key }?.standardId?.let {
                    val result = toCartResult(client.addCartItem(cartId, it))
                    return if (result is CartResult.CartV2Response) {
                        val cart = result.cart

                        // Add the payment method
                        val paymentMethod = values.paymentMethod
                        if (paymentMethod != null) {
                            // When no client payment method id can be resolved from the cart, the
                            // cart is returned without a payment method. Otherwise the result of
                            // adding the payment method is returned, so a failure there comes back
                            // as an error even though the cart and its item were created.
                            cart.getClientPaymentMethodId(paymentMethod)?.let {
                                toCartResult(client.addPaymentMethod(cartId, it))
                            } ?: CartResult.CartV2Response(cart)
                        } else {
                            CartResult.CartV2Response(cart)
                        }
                    } else {
                        CartResult.ErrorResult(ErrorType.ThrowableErrors("Unable to add item to cart"))
                    }
                }
                    ?: CartResult.ErrorResult(
                        ErrorType.ThrowableErrors(
                            "Unable to convert standardId for pricing option",
                        ),
                    )
            }
        } else {
            return CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into initializeCart"),
            )
        }
    }

    override suspend fun applyPromo(addPromoValues: ConnectPromo): CartResult {
        return emptyCartState
    }

    override suspend fun removePaymentMethodFromCart(removePaymentMethodValues: PaymentRemoval, furtherProcessingRequired: Boolean): CartResult {
        // Only RemovePlatPaymentMethod is handled, and it uses its own cartId rather than the
        // stored field.
        val values = removePaymentMethodValues as? PaymentRemoval.RemovePlatPaymentMethod
        return if (values != null) {
            try {
                val genericCartResponse: CartResult? =
                    toCartResult(client.removePaymentMethod(values.cartId, values.pmStandardId))
                // The removal call is made in both cases; with further processing required, its
                // result is discarded and FurtherActions is returned instead.
                if (furtherProcessingRequired) {
                    // `toCartResult` can only ever return a `CartV2Response` or `ErrorResult`
                    null
                } else {
                    genericCartResponse
                }
                    ?: CartResult.FurtherActions()
            } catch (e: Exception) {
                CartResult.ErrorResult(ErrorType.ServerError2(e.message ?: "Unknown Error"))
            }
        } else {
            CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into removePaymentMethodFromCart"),
            )
        }
    }

    override suspend fun checkout(checkoutValues: CheckoutRequest): CartResult {
        val values = checkoutValues as? CheckoutRequest.DalroNoCheckoutRequest
        return if (values != null) {
            // A fresh checkout sends a new random integer string on each call, while a challenged
            // cart is resumed by its id alone.
            val response = if (!authorizationChallenged) {
                client.checkoutCart(cartId, values.deeplinkUri, Random.nextInt().toString())
            } else {
                // Cleared before resuming, so the next checkout starts a fresh one unless polling
                // arms the flag again.
                authorizationChallenged = false
                client.resumeCheckout(cartId)
            }.let {
                toCartResult(it)
            }
            // A cart response means checkout was accepted, so the final outcome comes from
            // polling; an error from the checkout call itself is returned unchanged.
            when (response) {
                is CartResult.CartV2Response -> {
                    pollStateOfCart()
                }

                is CartResult.ErrorResult -> {
                    response
                }

                else -> {
                    CartResult.ErrorResult(ErrorType.ThrowableErrors("Unable to checkout cart"))
                }
            }
        } else {
            CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into runCheckout method"),
            )
        }
    }
}
