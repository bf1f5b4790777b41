package com.weldaza.fma.util

import android.net.Uri
import android.os.Parcelable
import com.weldaza.fma.core.feature.navigation.data.ReferrerData
import com.weldaza.fma.feature.referral.parseReferrer
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A link into the app, read from its path and query: class links carry
 * `.../siteId/{siteId}/locationId/{locationId}/class/{id}` (internal ones
 * `bma://internal/class/{id}/siteId/{siteId}`), with the tab to open in `tab`, the class date in
 * `classDate` and share data in `referrer`.
 */
@Parcelize
data class DeepLink(val destination: Uri) : Parcelable {
    @IgnoredOnParcel
    val siteId: Long = pathNumber("siteId")

    @IgnoredOnParcel
    val locationId: Long = pathNumber("locationId")

    @IgnoredOnParcel
    val classInstanceId: Long = pathNumber("class")

    /** The class the link opens. */
    val id: Long get() = classInstanceId

    /** The tab the link was made from ("book", ...), empty when none. */
    val fromTab: String get() = destination.getQueryParameter("tab").orEmpty()

    /** The tab the link opens. */
    val route: String get() = fromTab

    val date: String? get() = destination.getQueryParameter("classDate")

    /** A link opens a class when it names the class and its site. */
    val isValid: Boolean get() = classInstanceId > 0 && siteId > 0

    /** The share campaign the link came from, when it carries one. */
    val referrerData: ReferrerData?
        get() = destination.getQueryParameter("referrer")?.let { parseReferrer(it) }

    private fun pathNumber(label: String): Long {
        val segments = destination.pathSegments
        val index = segments.indexOf(label)
        return segments.getOrNull(index + 1)?.takeIf { index >= 0 }?.toLongOrNull() ?: 0L
    }
}
