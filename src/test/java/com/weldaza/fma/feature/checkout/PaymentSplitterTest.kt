package com.weldaza.fma.feature.checkout

import app.action.PaymentMethodTypeState
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.feature.checkout.interfaces.PaymentSplitterImpl
import com.weldaza.fma.feature.checkout.interfaces.toPaymentItem
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentSplitterTest {
    private val card = PaymentMethod(id = 801, type = "CreditCard", cardType = "Visa", cardLastFour = "4242")
    private val giftCard = PaymentMethod(type = "GiftCard", giftCardNumber = "GIFT-1000", balance = BigDecimal("20.00"))
    private val account = PaymentMethod(id = 1, type = "Account", balance = BigDecimal("5.00"))

    private fun split(total: String, vararg methods: PaymentMethod): Map<PaymentMethod, BigDecimal> =
        PaymentSplitterImpl().splitPayment(methods.map { it.toPaymentItem() }, BigDecimal(total))
            .mapKeys { (it.key as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod }

    @Test
    fun `balances pay first and the card covers the rest, whatever order they come in`() {
        val split = split("50.00", card, account, giftCard)

        assertEquals(BigDecimal("20.00"), split[giftCard])
        assertEquals(BigDecimal("5.00"), split[account])
        assertEquals(BigDecimal("25.00"), split[card])
    }

    @Test
    fun `no method is charged past its balance, and none once the total is covered`() {
        val small = split("15.00", card, giftCard, account)
        assertEquals(mapOf(giftCard to BigDecimal("15.00")), small)

        val short = split("40.00", giftCard, account)
        assertEquals(BigDecimal("20.00"), short[giftCard])
        assertEquals(BigDecimal("5.00"), short[account])
        short.forEach { (method, amount) -> assertTrue(amount <= method.balance) }
    }

    @Test
    fun `a total of zero or less charges nothing`() {
        assertTrue(split("0.00", card, giftCard).isEmpty())
        assertTrue(split("-3.00", card).isEmpty())
    }
}
