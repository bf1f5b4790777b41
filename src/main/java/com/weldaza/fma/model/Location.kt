package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A studio location, known by its numeric id within its site (business).
 */
@Parcelize
data class Location(
    var id: Int? = null,
    var siteId: Int? = null,
    var name: String? = null,
    var address: String? = null,
    var address2: String? = null,
    var phone: String? = null,
) : Parcelable
