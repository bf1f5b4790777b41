/*
 * Builds checkout view data from a Cart that arrives wrapped in a PaymentItem, a CartResult or as
 * a nullable Cart: the payment row, service summary, disclaimer, promo code and totals. When an
 * input is not the expected subtype or carries no cart, each mapper returns an empty default view
 * object, except toCartResult, which falls back to its default disclaimer. Amounts are read from
 * the cart's payments, totals and items and formatted with one currency formatter created when the
 * mapper is built. Zero amounts are turned into null through nullIfZero, so those totals come out
 * empty.
 */
package app.checkout.mapping

import norsator.hasAlternatePaymentMethod
import norsator.isWeChatPayOrPayNowPayment
import com.weldaza.fma.Application
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.getStripePollingParameters
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.model.payment.PaymentMethodUIData
import com.weldaza.luckypunch36601.R
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.connect.utils.POSPaymentUtils
import app.action.CartResult
import app.action.CheckoutViewData
import app.action.CheckoutViewData.PaymentMethodViewData
import app.action.CheckoutViewData.TotalDueViewData
import java.math.BigDecimal
import java.text.NumberFormat

class ConnectCartMapper : CheckoutItemMapper {
    /**
     * Created once per mapper and reused by every formatting call below, so all amounts share one
     * currency format.
     */
    private val currencyFormatter: NumberFormat = POSPaymentUtils.getCurrencyFormat()

    override fun serviceType(): CartServiceType = CartServiceType.CONNECT

    /**
     * Any PaymentItem other than ConnectPaymentItem yields an empty PaymentMethodViewData.
     */
    override fun toPaymentResult(cartPaymentItem: PaymentItem): CheckoutViewData.PaymentMethodViewData {
        return when (cartPaymentItem) {
            is PaymentItem.ConnectPaymentItem -> {
                val context = Application.getSharedInstance()
                // takeIf gives null for non-alternate methods, which makes each ?: below fall back
                // to the card icon and the last-four label.
                val alternatePaymentMethodUI = cartPaymentItem.cartPaymentItem.paymentMethod.takeIf { it.isAlternatePayment }
                    ?.let { PaymentMethodUIData.getPaymentMethodUIData(it.type) }

                // The row is shown for an alternate method, and for a card only when its consumed
                // amount is not equal to BigDecimal.ZERO.
                PaymentMethodViewData(
                    paymentMethodId = cartPaymentItem.cartPaymentItem.id,
                    paymentMethodIconResource = alternatePaymentMethodUI?.iconResource
                        ?: POSPaymentUtils.getCardIcon(POSPaymentUtils.getCardType(cartPaymentItem.cartPaymentItem.paymentMethod), context),
                    paymentIdentifyingLabel = alternatePaymentMethodUI?.paymentType
                        ?: context.getString(R.string.pos_card_format, cartPaymentItem.cartPaymentItem.paymentMethod.cardLastFour),
                    showPaymentMethod = alternatePaymentMethodUI != null || cartPaymentItem.cartPaymentItem.consumption.amount != BigDecimal.ZERO
                )
            }

            else -> PaymentMethodViewData()
        }
    }

    /**
     * A result that is not a CartResponse, or one with a null cart, gives an empty service
     * description.
     */
    override fun toCartSummary(cartResponseType: CartResult): CheckoutViewData.ServiceViewData {
        return when (cartResponseType) {
            is CartResult.CartResponse -> {
                cartResponseType.cart?.let { cart ->
                     CheckoutViewData.ServiceViewData(cart.getCartName(), cart.getMultiItemCount())
                } ?: CheckoutViewData.ServiceViewData(serviceDescription = "")
            }
            else -> CheckoutViewData.ServiceViewData(serviceDescription = "")
        }
    }

    /**
     * Checks run in order, so a null or zero total gives the default disclaimer even when the cart
     * would match a later branch.
     */
    override fun toCartResult(cart: Cart?): CheckoutViewData.DisclaimerViewData {
        return when {
            // compareTo is used instead of equals, so a total of 0.00 also counts as zero.
            cart == null || cart.totals.total == null || cart.totals.total.compareTo(BigDecimal.ZERO) == 0 -> CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer()
            // Matched before hasAlternatePaymentMethod, so these carts get the polling text, with
            // minutes read from the polling parameters on each call.
            cart.isWeChatPayOrPayNowPayment() -> CheckoutViewData.DisclaimerViewData.PollingPurchaseDisclaimer(
                purchaseDisclaimerText = R.string.apm_message_for_polling,
                pollingMinutes = getStripePollingParameters().getPollingMinutes(),
                appName = R.string.bma_app_name
            )
            cart.hasAlternatePaymentMethod() -> CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer(R.string.pos_checkout_alternate_disclaimer)
            else -> CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer(R.string.pos_checkout_micro)
        }
    }

    /**
     * Any result that is not a CartResponse gives an empty promo view.
     */
    override fun toCartFailure(cartResponseType: CartResult): CheckoutViewData.PromoCodeViewData {
        if (cartResponseType !is CartResult.CartResponse) {
            return CheckoutViewData.PromoCodeViewData()
        }

        val cart = cartResponseType.cart
        val discountItem = POSPaymentUtils.getDiscountItem(cart)

        // Sums every item discount linked to the discount item's id. For example, 2.00 and 3.50 on
        // two items give 5.50. With no discount item this stays null, which marks no promo code as
        // applied.
        val discountAll = discountItem?.let {
            var discountAmount = BigDecimal.ZERO
            cart.items.forEach { cartItem ->
                cartItem.pricing?.discounts?.forEach {
                    if (it.cartDiscountItemId == discountItem.id) {
                        discountAmount = discountAmount.add(it.amount)
                    }
                }
            }
            discountAmount
        }

        // The label is read from the discount's catalog properties under the key PromoCode.
        return CheckoutViewData.PromoCodeViewData(
            promoCodeId = discountItem?.id,
            promoLabel = discountItem?.catalogDiscountItem?.properties?.get("PromoCode"),
            promoCodeAmount = discountAll?.let { currencyFormatter.format(it) },
            noPromoCodeApplied = discountAll == null
        )
    }

    override fun toTaxedCart(
        cartResponseType: CartResult,
        taxIncluded: Boolean
    ): CheckoutViewData.TotalDueViewData {
        // A result that is not a CartResponse, or a null cart (see the final return), gives an
        // empty TotalDueViewData.
        if (cartResponseType !is CartResult.CartResponse) {
            return CheckoutViewData.TotalDueViewData()
        }

        cartResponseType.cart?.let { cart ->
            val existingGiftCards = cart.payments.filter {
                it.paymentMethod.isGiftCard || it.paymentMethod.isAccount
            }
            var giftCardTotal = BigDecimal.valueOf(0L)
            existingGiftCards.forEach {
                giftCardTotal = giftCardTotal.add(it.consumption.amount ?: BigDecimal.ZERO)
            }

            // takeIf turns an empty list into null, so forEach is skipped and creditCardTotal
            // stays zero.
            val existingCreditCards = cart.payments.filter {
                it.paymentMethod.isCreditCard || it.paymentMethod.isExchangeCard
            }.takeIf { it.isNotEmpty() }

            var creditCardTotal = BigDecimal.ZERO
            existingCreditCards?.forEach {
                creditCardTotal = creditCardTotal.add(it.consumption.amount ?: BigDecimal.ZERO)
            }

            // When any payment is alternate, its amount is whatever remains of the total after
            // card and gift/account payments. For example, total 50, card 20 and gift 10 give 30.
            // A null total gives zero.
            val alternatePaymentTotal = cart.payments.takeIf { it.any { item -> item.paymentMethod.isAlternatePayment } }
                ?.let { cart.totals.total?.subtract(creditCardTotal)?.subtract(giftCardTotal) ?: BigDecimal.ZERO }
                ?: BigDecimal.ZERO

            // With payments, the amount due is alternate plus card, so gift and account money is
            // left out. With the example above this is 30 + 20 = 50; with no alternate payment it
            // would be 20.
            val totalOutstandingBalance = if (cart.payments.isEmpty()) cart.totals.total else alternatePaymentTotal.add(creditCardTotal)

            // Each optional total passes through nullIfZero, so zero amounts come out null.
            // Service fees are built only while the development flag is enabled.
            return CheckoutViewData.TotalDueViewData(
                todaysTotal = currencyFormatter.format(totalOutstandingBalance),
                subTotal = cart.totals.sub?.nullIfZero()?.let {
                    currencyFormatter.format(it)
                },
                discountTotal = cart.totals.discount?.nullIfZero()?.let {
                    currencyFormatter.format(it)
                },
                taxTotal = cart.totals.tax?.nullIfZero()?.let {
                    currencyFormatter.format(it)
                },
                accountTotal = cart.accountPaymentAmount().nullIfZero()?.let {
                    currencyFormatter.format(it)
                },
                giftCardTotal = cart.totalAppliedGiftCardBalance?.nullIfZero()?.let {
                    currencyFormatter.format(it)
                },
                taxIncluded = taxIncluded,
                serviceFees = if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) cart.buildServiceFees() else emptyList()
            )
        }

        return CheckoutViewData.TotalDueViewData()
    }

    /**
     * Only the first account payment is used. With none, the result is zero, which the caller
     * turns into null.
     */
    private fun Cart.accountPaymentAmount(): BigDecimal {
        val cartPayment = this.payments.find {
            it.paymentMethod.isAccount
        }

        return cartPayment?.consumption?.amount ?: BigDecimal.ZERO
    }

    /**
     * A package cart that has packages is named after its first package. Otherwise the first
     * item's name is used, and an empty string when nothing is named.
     */
    private fun Cart.getCartName(): String {
        if (POSPaymentUtils.isPackage(this) && this.packages.isNotEmpty()) {
            return this.packages.first().catalogPackage?.name ?: ""
        } else {
            return this.items.firstOrNull()?.item?.name ?: ""
        }
    }

    // Fees without a description or an amount are skipped.
    private fun Cart.buildServiceFees(): List<TotalDueViewData.ServiceFeeData> {
        // A missing description or amount exits the lambda with null, so mapNotNull drops that
        // fee. A fee counts as tax included when its taxes compare unequal to zero.
        return serviceFees?.mapNotNull {
            TotalDueViewData.ServiceFeeData(
                serviceFeeLabel = it.description ?: return@mapNotNull null,
                serviceFeeDescription = it.extendedDescription,
                serviceFeeAmount = currencyFormatter.format(it.amount ?: return@mapNotNull null),
                isTaxIncluded = it.taxes?.compareTo(BigDecimal.ZERO) != 0
            )
        } ?: emptyList()
    }

    /**
     * Package carts give no count. Other carts report their item count only above one, so 3 items
     * give 3 and 1 item gives null.
     */
    private fun Cart.getMultiItemCount(): Int? {
        return if (POSPaymentUtils.isPackage(this)) {
            null
        } else {
            items.size.takeIf { it > 1 }
        }
    }

    /**
     * Uses compareTo, so zeros of any scale, such as 0.00, also become null.
     */
    private fun BigDecimal?.nullIfZero(): BigDecimal? {
        return if (this == null || this.compareTo(BigDecimal.ZERO) == 0) null else this
    }
}
