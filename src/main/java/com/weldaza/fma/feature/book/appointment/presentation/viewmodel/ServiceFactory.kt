package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AddOnViewDataV2
import app.addons.AppointmentCartViewData
import app.addons.PricingOptionViewData
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import java.text.NumberFormat

/**
 * The cart of the pending service with its chosen add-ons (named together on one line, their
 * prices summed); the service itself is paid by the pricing option chosen for it: one on sale adds
 * its price to the subtotal, a pass the user holds adds nothing.
 */
fun PendingServiceData.toService(addOns: List<AddOnViewDataV2> = emptyList(), pricingOption: PricingOptionViewData? = null): AppointmentCartViewData {
    val currency = NumberFormat.getCurrencyInstance()
    fun amount(price: String?) = price?.let { runCatching { currency.parse(it)?.toDouble() }.getOrNull() }
    val addOnTotal = addOns.mapNotNull { addOn -> amount(addOn.price) }.sum()
    val optionPrice = amount(pricingOption?.price)
    return AppointmentCartViewData(
        numberOfServices = 1 + addOns.size,
        subTotal = currency.format(addOnTotal + (optionPrice ?: 0.0)),
        serviceTypeName = serviceTypeName,
        serviceCartItemName = pricingOption?.name ?: serviceTypeDescription,
        serviceCartItemPrice = optionPrice,
        addOnServiceCartItemName = addOns.joinToString { it.name }.ifEmpty { null },
        addOnServiceCartItemPrice = addOnTotal.takeIf { addOns.isNotEmpty() },
    )
}
