package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A user's visit (a booked class) that a check-in reminder is about.
 */
@Parcelize
data class Visit(
    val id: Long,
    val classInstanceId: Long,
    val siteId: Long,
    val name: String?,
) : Parcelable
