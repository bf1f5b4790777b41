package com.weldaza.fma.feature.referral

import com.weldaza.fma.core.feature.navigation.data.ReferrerData
import com.weldaza.fma.util.findParam

/**
 * Splits an install referrer query string on '&' and picks out the UTM and deeplink parameters.
 */
fun parseReferrer(referrerUrl: String?): ReferrerData {
    // A null referrer yields null params, so every field but referrerUrl comes back null; each
    // "key=value" pair is found without any URL decoding here.
    val params = referrerUrl?.split("&")
    return ReferrerData(
        referrer = referrerUrl,
        utmCampaign = params?.findParam("utm_campaign"),
        utmSource = params?.findParam("utm_source"),
        utmMedium = params?.findParam("utm_medium"),
        deepLink = params?.findParam("deeplink")
    )
}
