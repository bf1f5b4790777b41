package com.galrelor.android.api.sales.model.payments

import java.io.Serializable
import java.math.BigDecimal

/**
 * A way the client can pay at a site: a stored card, a gift card, the account balance or a
 * third-party (alternate) method. balance is what a gift card or the account still holds; null
 * for cards, which cover whatever is asked of them. Two instances are the same method when they
 * stand for the same card, gift card or type, whatever their balance.
 */
open class PaymentMethod(
    val id: Int? = null,
    val type: String = "",
    val name: String? = null,
    val balance: BigDecimal? = null,
    val cardType: String? = null,
    val cardLastFour: String? = null,
    val expirationMonth: String? = null,
    val expirationYear: String? = null,
    val giftCardNumber: String? = null,
    val purchasedInConsumerMode: Boolean? = null,
    val paymentMethodTypeId: Int? = null,
    var billingInfoItemId: Int? = null,
) : Serializable {
    val isCreditCard: Boolean get() = type == CREDIT_CARD
    val isGiftCard: Boolean get() = type == GIFT_CARD
    val isAccount: Boolean get() = type == ACCOUNT
    val isExchangeCard: Boolean get() = type == EXCHANGE_CARD
    val isWeChatPAY: Boolean get() = type.equals(WECHAT_PAY, ignoreCase = true)
    val isPayNow: Boolean get() = type.equals(PAY_NOW, ignoreCase = true)

    /** Any method paid through a third party rather than a card, a gift card or the account. */
    val isAlternatePayment: Boolean get() = type in ALTERNATE_TYPES

    /** Tells one stored method from another: the card, the gift card number or the type. */
    val uniqueIdentifier: String
        get() = when {
            isCreditCard || isExchangeCard -> "${cardLastFour}_${cardType?.lowercase()}"
            isGiftCard -> "gc_${giftCardNumber ?: id}"
            else -> type
        }

    override fun equals(other: Any?): Boolean =
        other is PaymentMethod && other.id == id && other.type == type && other.uniqueIdentifier == uniqueIdentifier

    override fun hashCode(): Int = listOf(id, type, uniqueIdentifier).hashCode()

    override fun toString(): String = "PaymentMethod(id=$id, type=$type, name=$name, balance=$balance)"

    companion object {
        const val CREDIT_CARD = "CreditCard"
        const val GIFT_CARD = "GiftCard"
        const val ACCOUNT = "Account"
        const val EXCHANGE_CARD = "ExchangeCard"
        const val WECHAT_PAY = "WeChatPay"
        const val PAY_NOW = "PayNow"
        @JvmField
        val ALTERNATE_TYPES = setOf(
            "iDeal", "Klarna", "Bancontact", "GooglePay", "Alipay", "Twint", "Fpx", PAY_NOW, WECHAT_PAY
        )
    }
}
