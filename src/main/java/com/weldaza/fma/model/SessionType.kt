package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A kind of appointment (a service) the studio offers; defaultTimeLength is its usual length in
 * minutes.
 */
@Parcelize
data class SessionType(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    var defaultTimeLength: Int? = null,
) : Parcelable
