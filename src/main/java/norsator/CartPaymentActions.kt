/*
 * Reads and changes a cart's third-party ("alternate") payments. It checks the cached cart and
 * method list, and deletes or replaces payment items through PaymentIntentApi. Both asynchronous
 * actions get the account token from an injected FamilyAccountInteractor and send one delete
 * request per item. An AtomicInteger counts the replies, so the caller's TaskCallback hears true
 * only after the last delete succeeds. applyPaymentMethod creates the new payment only after that
 * point, and a failed request reports false.
 */
package norsator

import com.weldaza.fma.Application
import com.weldaza.fma.core.functional.isZero
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.util.POSCache
import com.galrelor.android.api.sales.model.HttpResponseMessage
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.util.TaskCallback
import payments.PaymentIntentApi
import org.koin.java.KoinJavaComponent
import java.util.concurrent.atomic.AtomicInteger

object CartPaymentActions {

    /**
     * Resolved lazily from Koin on first use, so the interactor must be registered before either
     * async action runs.
     */
    private val familyAccountsInteractor by KoinJavaComponent.inject<FamilyAccountInteractor>(
        FamilyAccountInteractor::class.java
    )

    fun hasAlternatePayment(posCache: POSCache): Boolean = posCache.cart?.hasAlternatePaymentMethod() ?: false

    /** A third-party method pays the whole total, so gift cards and account credit are not offered beside it. */
    fun isStoredBalanceHidden(posCache: POSCache): Boolean = hasAlternatePayment(posCache)

    fun alternatePaymentNames(): Array<String> = arrayOf("iDeal", "Klarna", "Bancontact", "GooglePay", "Alipay", "Twint", "Fpx", "PayNow", "WeChatPay")

    /**
     * A zero total or no offered alternate method gives false, and so does a null cart or method
     * list.
     */
    fun hasPayableAlternatePayment(posCache: POSCache): Boolean = posCache.cart?.let { cart ->
        !cart.cartTotal.isZero() && posCache.allPaymentMethods?.any { it.isAlternatePayment } == true
    } ?: false

    /**
     * Deletes only alternate items and leaves card and stored-balance items in place; a null cart
     * or payment list reports true without any request.
     */
    fun removeAlternatePayments(cart: Cart?, taskCallback: TaskCallback<Boolean>?) {
        val appToken = familyAccountsInteractor.getAccountId()
        val siteId = Application.getSharedInstance().getCurrentGym()?.siteId!!.toInt()
        val counter = AtomicInteger(0)

        cart?.payments?.let { paymentItems ->
            val alternatePayments = arrayListOf<CartPaymentItem>().apply {
                paymentItems.filter { it.paymentMethod.isAlternatePayment }.forEach { add(it) }
            }
            // The counter starts at the number of alternate payments; if there are none, no delete
            // runs and success is reported straight away.
            counter.set(alternatePayments.size)
            if (alternatePayments.isEmpty()) taskCallback?.onTaskComplete(true)

            // The counter is set before the first request goes out. With two items, the first
            // success leaves 1 and the second reaches 0 and reports true.
            alternatePayments.forEach { cartPaymentItem ->
                PaymentIntentApi.deletePaymentItem(siteId, appToken, cartPaymentItem.id,
                    { counter.decrementAndGet().takeIf { it <= 0 }?.let { taskCallback?.onTaskComplete(true) } },
                    { taskCallback?.onTaskComplete(false) })
            }
        } ?: taskCallback?.onTaskComplete(true)
    }

    /**
     * Drops every alternate-type entry from the cached consumption map; a null cache or map does
     * nothing.
     */
    fun updateAlternatePaymentOptions(posCache: POSCache?) {
        posCache?.consumptionMap?.removePaymentsOfTypes(alternatePaymentNames().toList())
    }

    fun applyPaymentMethod(
        cart: Cart?,
        paymentMethod: PaymentMethod,
        siteId: Int,
        taskCallback: TaskCallback<Boolean>?
    ) {
        val appToken = familyAccountsInteractor.getAccountId()
        // Deferred so the create call runs either at once for an empty cart or from the delete
        // callback that brings the counter to zero.
        val onComplete = TaskCallback<HttpResponseMessage> {
            PaymentIntentApi.createPayment(
                siteId, appToken, paymentMethod,
                { taskCallback?.onTaskComplete(true) },
                { taskCallback?.onTaskComplete(false) })
        }

        val paymentItems = cart?.payments?.toMutableList() ?: mutableListOf()
        val counter = AtomicInteger(paymentItems.size)

        if (counter.get() == 0) {
            onComplete.onTaskComplete()
        } else {
            // Deletes every payment, not just alternate ones. A failed delete reports false and
            // never decrements, so createPayment does not run.
            cart?.payments?.forEach { cartPaymentItem ->
                PaymentIntentApi.deletePaymentItem(
                    siteId, appToken, cartPaymentItem.id,
                    { counter.decrementAndGet().takeIf { it <= 0 }?.let { onComplete.onTaskComplete() } },
                    { taskCallback?.onTaskComplete(false) })
            }
        }
    }
}
