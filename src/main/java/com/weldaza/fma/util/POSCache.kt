package com.weldaza.fma.util

import android.os.Bundle
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * What a checkout screen hands to the payment picker and keeps across recreation: the cart, the
 * site's payment configuration, the client's methods (listed and saved during this checkout),
 * the one selected and how the total is spread over them.
 */
class POSCache() {
    var cart: Cart? = null
    var paymentConfiguration: PaymentConfiguration? = null
    var selectedPaymentMethod: PaymentMethod? = null
    var paymentMethodType: String? = null
    var consumptionMap: PaymentConsumptionMap? = null
    private var paymentMethods: MutableList<PaymentMethod> = mutableListOf()
    private val savedPayments: MutableList<PaymentMethod> = mutableListOf()

    constructor(bundle: Bundle?) : this() {
        bundle ?: return
        cart = bundle.getString(KEY_CART)?.let { gson.fromJson(it, Cart::class.java) }
        paymentConfiguration = bundle.getString(KEY_CONFIGURATION)?.let { gson.fromJson(it, PaymentConfiguration::class.java) }
        selectedPaymentMethod = bundle.getString(KEY_SELECTED)?.let { gson.fromJson(it, PaymentMethod::class.java) }
        paymentMethodType = bundle.getString(KEY_TYPE)
        bundle.getString(KEY_METHODS)?.let { paymentMethods = gson.fromJson(it, methodsType) }
        bundle.getString(KEY_SAVED)?.let { savedPayments.addAll(gson.fromJson<List<PaymentMethod>>(it, methodsType)) }
        consumptionMap = bundle.getBundle(KEY_CONSUMPTION)?.let { PaymentConsumptionMap(it) }
    }

    /** The client's methods: listed and saved during this checkout, each once. */
    fun getPaymentMethods(): List<PaymentMethod> = allPaymentMethods

    fun setPaymentMethods(paymentMethods: List<PaymentMethod>) {
        this.paymentMethods = paymentMethods.toMutableList()
    }

    /** Methods the client added during this checkout (a new card, a gift card). */
    fun getSavedPayments(): List<PaymentMethod> = savedPayments

    /** False when the method was saved already. */
    fun addPaymentMethod(paymentMethod: PaymentMethod): Boolean =
        paymentMethod !in savedPayments && savedPayments.add(paymentMethod)

    /** Listed and saved methods, each once. */
    val allPaymentMethods: List<PaymentMethod>
        get() = (paymentMethods + savedPayments).distinct()

    fun toBundle(): Bundle = Bundle().apply {
        cart?.let { putString(KEY_CART, gson.toJson(it)) }
        paymentConfiguration?.let { putString(KEY_CONFIGURATION, gson.toJson(it)) }
        selectedPaymentMethod?.let { putString(KEY_SELECTED, gson.toJson(it)) }
        putString(KEY_TYPE, paymentMethodType)
        putString(KEY_METHODS, gson.toJson(paymentMethods))
        putString(KEY_SAVED, gson.toJson(savedPayments))
        consumptionMap?.let { putBundle(KEY_CONSUMPTION, it.saveState()) }
    }

    companion object {
        const val BUNDLE_KEY = "POSCache.BUNDLE_KEY"
        private const val KEY_CART = "cart"
        private const val KEY_CONFIGURATION = "paymentConfiguration"
        private const val KEY_SELECTED = "selectedPaymentMethod"
        private const val KEY_TYPE = "paymentMethodType"
        private const val KEY_METHODS = "paymentMethods"
        private const val KEY_SAVED = "savedPayments"
        private const val KEY_CONSUMPTION = "consumptionMap"
        private val gson = Gson()
        private val methodsType = object : TypeToken<MutableList<PaymentMethod>>() {}.type

        @JvmStatic
        fun fromBundle(bundle: Bundle?): POSCache = POSCache(bundle)
    }
}
