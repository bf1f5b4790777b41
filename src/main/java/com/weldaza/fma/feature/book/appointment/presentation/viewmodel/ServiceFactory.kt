package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AddOnViewDataV2
import app.addons.AppointmentCartViewData
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import java.text.NumberFormat

/**
 * The cart of the pending service with its chosen add-ons (named together on one line, their
 * prices summed); the service itself is paid by the pricing option chosen for it, so the subtotal
 * is what the add-ons cost.
 */
fun PendingServiceData.toService(addOns: List<AddOnViewDataV2> = emptyList()): AppointmentCartViewData {
    val currency = NumberFormat.getCurrencyInstance()
    val addOnTotal = addOns.mapNotNull { addOn -> addOn.price?.let { runCatching { currency.parse(it)?.toDouble() }.getOrNull() } }.sum()
    return AppointmentCartViewData(
        numberOfServices = 1 + addOns.size,
        subTotal = currency.format(addOnTotal),
        serviceTypeName = serviceTypeName,
        serviceCartItemName = serviceTypeDescription,
        addOnServiceCartItemName = addOns.joinToString { it.name }.ifEmpty { null },
        addOnServiceCartItemPrice = addOnTotal.takeIf { addOns.isNotEmpty() },
    )
}
