package com.weldaza.fma.core.feature.navigation.data

import android.net.Uri
import deeplink.DeepLinkRepository

/**
 * A concrete implementation of the [DeepLinkRepository] which constructs deep links internally.
 */
class UriFactory : DeepLinkRepository {

    fun externalBaseUrl(): Uri = Uri.parse("https://links.example")
    fun internalBaseUrl(): Uri = Uri.parse("bma://internal")

    /**
     * Appends additional query parameter containing information about how the share
     * functionality has been used.
     *
     * @param builder The [Uri.Builder] to which the referrer information needs to be appended.
     * @return The updated [Uri.Builder] with the referrer information added.
     */
    private fun appendReferrer(builder: Uri.Builder): Uri.Builder {
        // The referrer is one query parameter whose value is itself a query string.
        // appendQueryParameter percent-encodes that value's & and = characters, so they don't
        // split the outer query.
        return builder.appendQueryParameter(
            "referrer",
            "utm_source=exampleapp&utm_campaign=invite_a_friend&utm_medium=share"
        )
    }

    override fun buildInternalClassUri(
        siteId: Long,
        classInstanceId: Long,
        region: String,
        isEnrollment: Boolean,
        fromTab: String?
    ): Uri {
        val builder = internalBaseUrl()
            .buildUpon()
            .appendPath("class")
            .appendPath(classInstanceId.toString())
            .appendPath("siteId")
            .appendPath(siteId.toString())
            .appendQueryParameter("region", region)
            .appendQueryParameter("isEnrollment", isEnrollment.toString())

        // The tab parameter is left out for null or empty input.
        if (!fromTab.isNullOrEmpty()) {
            builder.appendQueryParameter("tab", fromTab)
        }

        return builder.build()
    }

    override fun buildExternalClassUri(
        siteId: String?,
        locationId: String?,
        classInstanceId: String?,
        fromTab: String?,
    ): Uri {
        val builder = externalBaseUrl()
            .buildUpon()
            .appendPath("siteId")
            .appendPath(siteId)
            .appendPath("locationId")
            .appendPath(locationId)
            .appendPath("class")
            .appendPath(classInstanceId)
        if (!fromTab.isNullOrEmpty()) {
            builder.appendQueryParameter("tab", fromTab)
        }
        appendReferrer(builder = builder)
        return builder.build()
    }

    override fun buildScheduleUri(visitId: Long?): Uri {
        // The base is its own scheme and host, not either base URL. objectId is added only for a
        // non-null visitId; for example, 7 appends ?objectId=7.
        val builder = Uri.parse("exampleapp://app.example/profile/schedule").buildUpon()
        if (visitId != null) {
            builder.appendQueryParameter("objectId", visitId.toString())
        }
        return builder.build()
    }

    override fun buildClassUri(
        siteId: String?,
        locationId: String?,
        classInstanceId: String?,
        fromTab: String?,
        classDate: String?,
        primaryColor: String?,
        secondaryColor: String?,
        referrerName: String?,
    ): Uri {
        val builder = externalBaseUrl()
            .buildUpon()
            .appendPath("siteId")
            .appendPath(siteId)
            .appendPath("locationId")
            .appendPath(locationId)
            .appendPath("class")
            .appendPath(classInstanceId)
        if (!fromTab.isNullOrEmpty()) {
            builder.appendQueryParameter("tab", fromTab)
        }
        // Unlike buildExternalClassUri, this link adds the class date, colours, referrer name and
        // useWebLink=true. They go after the optional tab and before the share referrer.
        builder
            .appendQueryParameter("classDate", classDate)
            .appendQueryParameter("primaryColor", primaryColor)
            .appendQueryParameter("secondaryColor", secondaryColor)
            .appendQueryParameter("referrerName", referrerName)
            .appendQueryParameter("useWebLink", "true")
        appendReferrer(builder = builder)
        return builder.build()
    }

    override fun buildBookUri(): Uri {
        val builder =
            internalBaseUrl().buildUpon().appendQueryParameter("tab", "book")
        return builder.build()
    }

    override fun getFitReportDeeplink(eventId: Long): Uri =
        internalBaseUrl().buildUpon().appendPath("fitreport").appendPath(eventId.toString()).build()

    companion object
}
