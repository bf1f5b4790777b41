/*
 * Cart summary view data whose defaults describe an empty cart with zero services, a "$0.00"
 * subtotal and no service or add-on lines.
 */
package app.addons

data class AppointmentCartViewData(
    val numberOfServices: Int = 0,
    val subTotal: String = "$0.00",
    val serviceTypeName: String? = null,
    val serviceCartItemName: String? = null,
    val serviceCartItemPrice: Double? = null,
    val addOnServiceCartItemName: String? = null,
    val addOnServiceCartItemPrice: Double? = null
)
