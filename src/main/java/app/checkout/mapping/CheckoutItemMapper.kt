/*
 * Defines how checkout and POS screens turn a class booking, appointment, cart or payment into
 * view data. The header is built here from CheckoutValues. Its type picks the class or the
 * appointment branch, and a missing class or appointment, or any other type, yields a header of
 * blank strings. Both branches build a subtitle from a time range and a date joined by " | ".
 * Implementers supply the service type and the cart summary, cart, failure, tax and payment
 * mappings.
 */
package app.checkout.mapping

import android.content.Context
import app.action.CartResult
import app.action.CheckoutViewData
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.fullName
import com.weldaza.fma.views.viewmodels.CheckoutType
import com.weldaza.fma.views.viewmodels.CheckoutValues
import com.weldaza.luckypunch36601.R
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.domain.ClassTypeObject
import util.format.DateFormats
import util.format.formatDateOfDateTime
import util.format.formatDateTimeToTimeRange
import util.format.formatZonedDateWith
import util.format.formatZonedRange

/**
 * Base Interface for POS & Checkout to map provided models.
 */
internal interface CheckoutItemMapper {
    fun serviceType(): CartServiceType

    /**
     * Never returns null, because each null or unmatched path ends in createEmptyItem, so the view
     * always gets a header.
     */
    fun toHeader(initialValues: CheckoutValues, context: Context): CheckoutViewData.HeaderViewData {
        return when (initialValues.type) {
            CheckoutType.CLASS -> {
                initialValues.classTypeObject?.run {
                    val title = location.studioName
                    val subtitle = name
                    // serviceDetail stays null when the class has no staff, whereas the
                    // appointment branch substitutes an empty string.
                    val serviceDetail = staff?.fullName
                    val classSubtitle = classSubtitle(this, context)

                    CheckoutViewData.HeaderViewData(
                        title,
                        subtitle,
                        serviceDetail,
                        classSubtitle
                    )
                } ?: createEmptyItem()
            }

            CheckoutType.APPOINTMENT -> {
                initialValues.appointment?.run {
                    val title = location?.name.orEmpty()
                    val subtitle = sessionType?.name.orEmpty()
                    // Wraps the staff name in a localized label. With no staff, or no name, the
                    // detail becomes an empty string.
                    val serviceDetail = staff?.fullName()?.let { staffName ->
                        context.getString(R.string.pos_item_header_staff_name, staffName)
                    } ?: ""

                    val appointmentSubtitle = appointmentSubtitle(this, context)

                    CheckoutViewData.HeaderViewData(
                        title,
                        subtitle,
                        serviceDetail,
                        appointmentSubtitle
                    )
                } ?: createEmptyItem()
            }

            else -> createEmptyItem()
        }
    }

    fun toCartSummary(cartResponseType: CartResult): CheckoutViewData.ServiceViewData

    fun toCartResult(cart: Cart?): CheckoutViewData.DisclaimerViewData

    fun toCartFailure(cartResponseType: CartResult): CheckoutViewData.PromoCodeViewData

    fun toTaxedCart(cartResponseType: CartResult, taxIncluded: Boolean): CheckoutViewData.TotalDueViewData

    /**
     * PaymentItem is sealed, so an exhaustive when over it covers both the Connect and the DalroNo
     * variants.
     */
    fun toPaymentResult(cartPaymentItem: PaymentItem): CheckoutViewData.PaymentMethodViewData

    /**
     * Blank header for a CLASS or APPOINTMENT value whose object is null, and for any other
     * checkout type.
     */
    private fun createEmptyItem() = CheckoutViewData.HeaderViewData(
        locationName = "",
        itemName = "",
        staffName = "",
        dateTime = ""
    )

    private fun classSubtitle(
        classType: ClassTypeObject,
        context: Context
    ): String {
        return classType.run {
            // A class with its time marked TBD shows a localized placeholder instead of a range,
            // but its date is still formatted from startDateTime.
            val timeSubtring = if (classType.isClassTimeTBD) {
                context.getString(R.string.enrollment_time_tbd)
            } else {
                formatZonedRange(
                    classType.startDateTime,
                    classType.endDateTime
                )
            }

            // The date part always comes from the start time, so a class spanning midnight shows
            // only its first day.
            val dateSubstring = formatZonedDateWith(
                classType.startDateTime,
                DateFormats.defaultFormatter()
            )

            "$timeSubtring | $dateSubstring"
        }
    }

    private fun appointmentSubtitle(
        appointment: Appointment,
        context: Context
    ): String {
        // The app keeps no appointment-length or time-zone setting for the location, so the range
        // runs from start to end in the appointment's own local times.
        return appointment.run {
            // Both times are used exactly as stored on the appointment. end may be null, and then
            // no end time reaches the range formatter.
            val start = localStartDateTime
            val end = localEndDateTime

            val timeSubaString = formatDateTimeToTimeRange(start, end?.toLocalTime(), null)
            // Reads localStartDateTime again, which is the same value as start, so the date and
            // the range begin from one instant.
            val dateSubString = formatDateOfDateTime(
                localStartDateTime,
                DateFormats.defaultFormatter()
            )

            "$timeSubaString | $dateSubString"
        }
    }
}
