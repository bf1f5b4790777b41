package deeplink

import android.net.Uri

/**
 * Builds the app's links: the internal ones its screens open (class details, the book tab, a
 * visit's FitReport) and the shareable ones (a class on the web, the user's schedule).
 */
interface DeepLinkRepository {
    fun buildInternalClassUri(
        siteId: Long,
        classInstanceId: Long,
        region: String,
        isEnrollment: Boolean,
        fromTab: String?
    ): Uri

    fun buildExternalClassUri(
        siteId: String?,
        locationId: String?,
        classInstanceId: String?,
        fromTab: String?,
    ): Uri

    fun buildScheduleUri(visitId: Long?): Uri

    fun buildClassUri(
        siteId: String?,
        locationId: String?,
        classInstanceId: String?,
        fromTab: String?,
        classDate: String?,
        primaryColor: String?,
        secondaryColor: String?,
        referrerName: String?,
    ): Uri

    fun buildBookUri(): Uri

    /** The FitReport (visit review) screen of one visit event. */
    fun getFitReportDeeplink(eventId: Long): Uri
}
