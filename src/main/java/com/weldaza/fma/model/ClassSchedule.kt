package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An enrollment (a course of classes) as the Book tab hands it to the enrollment detail screen and
 * to POS checkout: the schedule's id at its site, with the name shown in headers.
 */
@Parcelize
data class ClassSchedule(
    val id: Long,
    val siteId: Long,
    val name: String? = null,
) : Parcelable
