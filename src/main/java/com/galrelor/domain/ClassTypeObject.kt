package com.galrelor.domain

import android.os.Parcelable
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize

/**
 * A class (or an enrollment) as booking hands it to checkout: what the checkout header shows of it
 * and the id the cart references.
 */
@Parcelize
open class ClassTypeObject(
    var id: Int = 0,
    var name: String = "",
    var location: Location = Location(),
    var staff: Staff? = null,
    var startDateTime: ZonedDateTime? = null,
    var endDateTime: ZonedDateTime? = null,
    var isClassTimeTBD: Boolean = false,
) : Parcelable {

    @Parcelize
    data class Location(val studioName: String = "") : Parcelable

    @Parcelize
    data class Staff(val fullName: String?) : Parcelable
}
