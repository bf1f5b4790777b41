package com.galrelor.connect.utils

import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.packages.CartPackage
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import com.weldaza.fma.util.PaymentConsumptionMap
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The POS checkout's rules: what tapping checkout leads to, and how the total is spread over methods. */
class POSCheckoutRulesTest {
    private val card = PaymentMethod(id = 801, type = "CreditCard", cardType = "Visa", cardLastFour = "4242", expirationMonth = "12", expirationYear = "2099")
    private val expired = PaymentMethod(id = 804, type = "CreditCard", cardType = "Visa", cardLastFour = "1111", expirationMonth = "12", expirationYear = "2001")
    private val credit = PaymentMethod(id = 1, type = "Account", balance = BigDecimal("20"))
    private val gift = PaymentMethod(type = "GiftCard", giftCardNumber = "GIFT-1000", balance = BigDecimal("50"))
    private val apm = PaymentMethod(type = "PayNow")

    private fun cart(total: String, vararg payments: Pair<PaymentMethod, String?>) = contractCart(total, emptyList(), *payments)

    private fun contractCart(total: String, packages: List<CartPackage>, vararg payments: Pair<PaymentMethod, String?>) = Cart(
        id = "c1",
        packages = packages,
        payments = payments.map { (method, amount) -> CartPaymentItem(paymentMethod = method, consumption = CartPaymentItem.Consumption(amount?.let(::BigDecimal))) }.toTypedArray(),
        totals = Cart.Totals(total = BigDecimal(total)),
    )

    @Test
    fun `checkout steps, in their order`() {
        assertEquals(POSPaymentUtils.STEP_PAYMENT_ERROR, POSPaymentUtils.getCheckoutStep(cart("80", expired to "80")))
        val contract = CartPackage(id = "p1", catalogPackage = CatalogPackage(id = "6001", contractTemplate = ContractItemMetadataTemplate()))
        assertEquals(POSPaymentUtils.STEP_CONTRACT_CARD_REQUIRED, POSPaymentUtils.getCheckoutStep(contractCart("80", listOf(contract), card to "80")))
        assertEquals(POSPaymentUtils.STEP_THIRD_PARTY_PAYMENT, POSPaymentUtils.getCheckoutStep(cart("80", apm to "80")))
        assertEquals(POSPaymentUtils.STEP_CARD_REQUIRED, POSPaymentUtils.getCheckoutStep(cart("80", credit to "20", gift to "50")))
        assertEquals(POSPaymentUtils.STEP_CHECKOUT, POSPaymentUtils.getCheckoutStep(cart("80", credit to "20", card to (null as String?))))
        assertEquals(POSPaymentUtils.STEP_CHECKOUT, POSPaymentUtils.getCheckoutStep(cart("0")))
    }

    @Test
    fun `a free cart that still charges its payments needs them taken off, once`() {
        assertFalse(POSPaymentUtils.requiresPayment(cart("0", gift to "25")))
        assertTrue(POSPaymentUtils.requiresPayment(cart("0", card to "0")))
        assertTrue(POSPaymentUtils.requiresPayment(cart("25", gift to "25")))
    }

    @Test
    fun `balances are drawn first and the card takes what is left`() {
        val map = PaymentConsumptionMap(BigDecimal("80"))
        POSPaymentUtils.applyAccountCredit(listOf(card, credit, gift), map)
        POSPaymentUtils.applyGiftCards(listOf(card, credit, gift), map)
        map.applyRemainingTotal(card)
        assertEquals(BigDecimal("50"), map.getAmount2(gift))
        assertEquals(BigDecimal("20"), map.getAmount2(credit))
        assertEquals(BigDecimal("10"), map.getAmount2(card))
        assertEquals(BigDecimal("70"), POSPaymentUtils.getAmountByType(map.consumptionMap, "CreditCard", true))

        val small = PaymentConsumptionMap(BigDecimal("15"))
        POSPaymentUtils.applyGiftCards(listOf(gift), small)
        POSPaymentUtils.applyAccountCredit(listOf(credit), small)
        assertEquals(BigDecimal("15"), small.getAmount2(credit))
        assertEquals(null, small.getAmount2(gift))
    }
}
