package com.weldaza.fma.feature.checkout.interfaces

import app.action.CartRequest
import app.action.CartResult
import app.action.CheckoutRequest
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.InitializeCartRequest
import app.action.PaymentRemoval
import app.action.RemoveDiscountValues
import app.action.UpdateCartValues

/**
 * Interface defining the contract for shopping cart services.
 *
 * This interface provides methods for managing shopping cart operations including
 * creating, reading, updating and deleting cart items, as well as processing
 * payments and promotions.
 */
interface CartService {

    /**
     * Retrieves the current shopping cart for a specific user.
     *
     * @param currentCartValues The current cart values including user information
     * @param furtherProcessingRequired Flag indicating if additional processing is needed before retrieving cart
     * @return A CartResult containing the current cart state and any error information
     */
    suspend fun getCurrentCart(currentCartValues: CartRequest, furtherProcessingRequired: Boolean = false): CartResult

    /**
     * Initializes a new shopping cart for a specific user.
     *
     * @param initializeCartValues The values required to initialize the cart, such as user ID
     * @return A CartResult containing the newly initialized cart and any error information
     */
    suspend fun initializeCart(initializeCartValues: InitializeCartRequest): CartResult

    /**
     * Applies a payment method to the current cart.
     *
     * @param addPaymentValues The payment method and amount details to be applied
     * @param furtherProcessingRequired Flag indicating if additional processing is needed before applying the payment method
     * @return The updated CartResult after applying the payment method, including any error information
     */
    suspend fun addPaymentMethod(addPaymentValues: ConnectPayment, furtherProcessingRequired: Boolean = false): CartResult

    /**
     * Applies a promotional code to the current cart.
     *
     * @param addPromoValues The promo code details to be applied
     * @return The updated CartResult after applying the promo code, including any error information
     */
    suspend fun applyPromo(addPromoValues: ConnectPromo): CartResult

    /**
     * Removes a payment method from the current cart.
     *
     * @param removePaymentMethodValues The values required for removing the payment method
     * @param furtherProcessingRequired Flag indicating if additional processing is needed before removing the payment method
     * @return The updated CartResult after removing the payment method, including any error information
     */
    suspend fun removePaymentMethodFromCart(removePaymentMethodValues: PaymentRemoval, furtherProcessingRequired: Boolean = false): CartResult

    /**
     * Removes a discount from the current cart.
     *
     * @param removeDiscountValues The values required for removing the discount
     * @return The updated CartResult after removing the discount, including any error information
     */
    suspend fun removeDiscount(removeDiscountValues: RemoveDiscountValues): CartResult

    /**
     * Updates the current cart with new details.
     *
     * @param updateCartValues The values required for updating the cart
     * @return The updated CartResult after updating the cart, including any error information
     */
    suspend fun updateCart(updateCartValues: UpdateCartValues): CartResult

    /**
     * Checks out the current cart, completing the purchase process.
     *
     * @param checkoutValues The values required for completing the checkout process (e.g., user info, payment details)
     * @return The CartResult after checking out, including order confirmation or error details
     */
    suspend fun checkout(checkoutValues: CheckoutRequest): CartResult?

    /**
     * Books a class for the current cart.
     *
     * @param siteId The site ID for the class booking
     * @param userId The user ID for the class booking
     * @param classId The class ID to be booked
     * @param isWaitlisting Flag indicating if the user is joining the waitlist
     * @return The CartResult after booking the class
     */
    suspend fun bookClass(siteId: String, userId: String, classId: Long, isWaitlisting: Boolean): CartResult?
}
