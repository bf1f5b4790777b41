package com.galrelor.android.api.sales.model.pos.cart

import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentProcessingFailure
import com.galrelor.android.api.sales.model.payments.ServiceFee
import com.galrelor.android.api.sales.model.pos.packages.CartPackage
import java.math.BigDecimal

/**
 * A client's cart at a site (the sales API's POS cart): its items or packages, the discounts and
 * fees, the payments placed on it and the totals the server computed.
 */
data class Cart(
    val id: String? = null,
    val state: CartState = CartState.Open,
    val location: Location? = null,
    val items: List<CartItem> = emptyList(),
    val packages: List<CartPackage> = emptyList(),
    val discounts: List<CartDiscountItem>? = null,
    val payments: Array<CartPaymentItem> = emptyArray(),
    val serviceFees: List<ServiceFee>? = null,
    val totals: Totals = Totals(),
    val paymentProcessingFailures: Map<String, PaymentProcessingFailure>? = null,
    val endUser: EndUser? = null,
    val orderId: Long? = null,
) {
    /** The client the cart buys for. */
    data class EndUser(val user: User? = null) {
        data class User(val id: Long? = null)
    }

    data class Location(val locationId: Int? = null, val name: String? = null)

    data class Totals(
        val sub: BigDecimal? = null,
        val discount: BigDecimal? = null,
        val tax: BigDecimal? = null,
        val fees: BigDecimal? = null,
        val total: BigDecimal? = null,
    )

    val cartTotal: BigDecimal? get() = totals.total

    /** What the gift cards on the cart are charged. */
    val totalAppliedGiftCardBalance: BigDecimal?
        get() = payments.filter { it.paymentMethod.isGiftCard }
            .takeIf { it.isNotEmpty() }
            ?.fold(BigDecimal.ZERO) { sum, payment -> sum.add(payment.consumption.amount ?: BigDecimal.ZERO) }

    fun hasPaymentItems(): Boolean = payments.isNotEmpty()

    /** Whether the payments cover the total; a card with no amount set covers what is left. */
    fun hasSufficientPayment(): Boolean {
        val total = totals.total ?: return true
        if (payments.any { (it.paymentMethod.isCreditCard || it.paymentMethod.isAlternatePayment) && it.consumption.amount == null }) {
            return true
        }
        return payments.fold(BigDecimal.ZERO) { sum, payment -> sum.add(payment.consumption.amount ?: BigDecimal.ZERO) } >= total
    }

    override fun equals(other: Any?): Boolean =
        other is Cart && id == other.id && state == other.state && items == other.items &&
            payments.contentEquals(other.payments) && totals == other.totals && discounts == other.discounts

    override fun hashCode(): Int = listOf(id, state, items, payments.contentHashCode(), totals).hashCode()
}
