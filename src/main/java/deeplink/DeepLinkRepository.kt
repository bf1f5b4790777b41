package deeplink

import android.net.Uri

/** Builds the links that open the app's screens, or share them on the web. */
interface DeepLinkRepository {
    fun buildInternalClassUri(siteId: Long, classInstanceId: Long, region: String, isEnrollment: Boolean, fromTab: String?): Uri

    fun buildExternalClassUri(siteId: String?, locationId: String?, classInstanceId: String?, fromTab: String?): Uri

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
}
