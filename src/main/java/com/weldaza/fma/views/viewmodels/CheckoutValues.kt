package com.weldaza.fma.views.viewmodels

import android.os.Parcelable
import com.galrelor.domain.ClassTypeObject
import com.weldaza.fma.model.Appointment
import kotlinx.parcelize.Parcelize

/**
 * What a checkout is for, as the screen that opens it knows it: the kind of service, the name the
 * logs give the flow, and the class or appointment the header describes.
 */
@Parcelize
data class CheckoutValues(
    val type: CheckoutType = CheckoutType.UNKNOWN,
    val checkoutName: String? = null,
    val classTypeObject: ClassTypeObject? = null,
    val appointment: Appointment? = null,
) : Parcelable
