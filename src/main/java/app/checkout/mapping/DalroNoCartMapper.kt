/*
 * Maps carts for the CONS_PLAT service into checkout view data. Only the payment method mapping
 * reads cart data. The summary, promo and totals overrides return empty default view objects.
 */
package app.checkout.mapping

import com.weldaza.fma.Application
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.luckypunch36601.R
import com.lorrenor.dalrono.data.ClientPaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import app.action.CartResult
import app.action.CheckoutViewData
import app.action.CheckoutViewData.PaymentMethodViewData
import app.action.CheckoutViewData.PromoCodeViewData

class DalroNoCartMapper : CheckoutItemMapper {

    override fun serviceType(): CartServiceType = CartServiceType.CONS_PLAT

    /**
     * Follows a chain of lookups: cartV2, then the first selected payment method with an id, then
     * the client payment method with that id in the reference details. A missing link at any step
     * returns an empty PaymentMethodViewData.
     */
    override fun toPaymentResult(cartPaymentItem: PaymentItem): PaymentMethodViewData {
        return when (cartPaymentItem) {
            is PaymentItem.DalroNoPaymentItem -> {
                val cartData = cartPaymentItem.cartV2 ?: return CheckoutViewData.PaymentMethodViewData()

                val selectedPaymentMethod = cartData.selectedPaymentMethods.firstOrNull {
                    it.id != null
                }?.id ?: return CheckoutViewData.PaymentMethodViewData()
                val clientPaymentMethod = cartData.referenceDetails?.clientPaymentMethods?.firstOrNull {
                    it.id == selectedPaymentMethod
                }

                clientPaymentMethod?.let {
                    val context = Application.getSharedInstance()
                    // return@toPaymentResult leaves the whole function from inside let. The label
                    // is null when the card details have no last four digits.
                    return@toPaymentResult PaymentMethodViewData(
                        paymentMethodId = clientPaymentMethod.id,
                        paymentMethodIconResource = clientPaymentMethod.getCardIconResource(),
                        paymentIdentifyingLabel = clientPaymentMethod.details?.lastFour?.let { cardNumber ->
                            context.getString(
                                R.string.pos_card_format,
                                cardNumber,
                            )
                        }
                    )
                } ?: return PaymentMethodViewData()
            }

            else -> PaymentMethodViewData()
        }
    }

    override fun toCartSummary(cartResponseType: CartResult): CheckoutViewData.ServiceViewData {
        return CheckoutViewData.ServiceViewData()
    }

    override fun toCartResult(cart: Cart?): CheckoutViewData.DisclaimerViewData {
        TODO("Not yet implemented")
    }

    override fun toCartFailure(cartResponseType: CartResult): PromoCodeViewData {
        return CheckoutViewData.PromoCodeViewData()
    }

    override fun toTaxedCart(
        cartResponseType: CartResult,
        taxIncluded: Boolean
    ): CheckoutViewData.TotalDueViewData {
        return CheckoutViewData.TotalDueViewData()
    }

    /**
     * Matches the card type string exactly. A null or unlisted type gives a null icon, while
     * Exchange uses the generic unknown-card drawable.
     */
    private fun ClientPaymentMethod.getCardIconResource(): Int? {
        return when (details?.cardType) {
            "Visa" -> R.drawable.cc_visa_sm
            "MasterCard" -> R.drawable.cc_mc_sm
            "AmericanExpress" -> R.drawable.cc_amex_sm
            "Discover" -> R.drawable.cc_disc_sm
            "Exchange" -> R.drawable.stripe_ic_cc_unknown
            else -> null
        }
    }
}
