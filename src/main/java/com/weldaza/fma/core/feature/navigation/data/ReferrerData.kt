package com.weldaza.fma.core.feature.navigation.data

/**
 * A data class representing referrer information.
 *
 * @property referrer The referrer information.
 * @property utmSource The source of the referral.
 * @property utmCampaign The campaign name of the referral.
 * @property utmMedium The medium of the referral.
 * @property deepLink The deep link URL associated with the referral.
 */
data class ReferrerData(
    val referrer: String?,
    val utmCampaign: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val deepLink: String? = null,
)
