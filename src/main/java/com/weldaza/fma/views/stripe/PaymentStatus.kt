package com.weldaza.fma.views.stripe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a web payment ended, as the web payment screen returns it under "extra_payment_status".
 */
@Parcelize
data class PaymentStatus(val status: Status) : Parcelable {
    enum class Status { SUCCEEDED, FAILED, TIMED_OUT, CANCELED }
}
