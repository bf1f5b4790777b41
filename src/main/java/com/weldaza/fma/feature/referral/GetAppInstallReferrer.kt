/*
 * Reads the Play install referrer once per install, when the PLAY_INSTALL_REFERRER flag is on and
 * no referrer has been stored yet. It saves the raw referrer and, if present, its utm_source, then
 * logs the parsed data. If the referrer carries a deeplink that names a known site and location,
 * it selects that gym and opens bottom navigation with the resolved deep link. All of this work
 * happens later, in the listener callback that startConnection registers.
 */
package com.weldaza.fma.feature.referral

import analytics.logReferrer
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.DeepLink
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import deeplink.DeepLinkRepository
import kotlinx.coroutines.runBlocking
import analytics.Analytics
import v4.SelectGymRequest
import v4.WapLocationsRequest

class GetAppInstallReferrer(
    private val getGlobalStringValue: SharedPrefsStringReader,
    val storeGlobalKeyValue: SharedPrefsWriter,
    val deepLinkRepository: DeepLinkRepository,
    val getWapLocations: GetWapLocations,
    val selectGym: SelectGym
) : UseCase<Context?, Unit> {

    override operator fun invoke(param: Context?) {
        if (param == null) return
        // The stored "referrerUrl" value acts as a once-only marker. After the first OK response
        // writes it, later calls return here without connecting.
        if (!DevelopmentFlags.PLAY_INSTALL_REFERRER.isEnabled || getGlobalStringValue.invoke("referrerUrl") != null) return
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(param).build()
        // startConnection is asynchronous, so invoke returns before anything is stored. Results
        // arrive only through this listener.
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // Only OK is handled. With any other response code nothing is stored, so the check
                // at the top does not block a later attempt.
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established.
                        val response: ReferrerDetails = referrerClient.installReferrer
                        // This is a query string. parseReferrer splits it on '&', so
                        // "utm_source=mail&utm_medium=email" yields two params to search.
                        val referrerUrl = response.installReferrer
                        storeGlobalKeyValue.invoke(AnalyticsEvent("referrerUrl", referrerUrl))
                        val referrerData = parseReferrer(referrerUrl)
                        // The campaign key is written only when utm_source was found. A referrer
                        // without it leaves the key unset.
                        referrerData.utmSource?.let {
                            storeGlobalKeyValue.invoke(
                                AnalyticsEvent(
                                    "installedFromReferralCampaign",
                                    it
                                )
                            )
                        }
                        logReferrer(referrerData)
                        referrerData.deepLink?.let {
                            val uri = Uri.parse(it)
                            uri?.let {
                                val deepLink = DeepLink(uri)
                                val siteId = deepLink.siteId
                                val locationId = deepLink.locationId
                                // Resolution goes through the repository using only the site, class
                                // and tab; the location id is checked separately below.
                                val validDeepLink = DeepLink(
                                    deepLinkRepository.buildInternalClassUri(
                                        siteId, deepLink.classInstanceId, Analytics.Origin.deepLink, false, deepLink.fromTab
                                    ))
                                // A zero id counts as absent. Both ids must be nonzero, otherwise
                                // the deep link is parsed but nothing is opened.
                                if (siteId != 0L && locationId != 0L) {
                                    // runBlocking holds the callback's thread until the locations
                                    // are fetched and the gym is selected.
                                    runBlocking {
                                        val locations = getWapLocations.invoke(WapLocationsRequest())
                                        // A location matches only if both siteId and locationId
                                        // are equal, and the first match wins. With no match, no
                                        // gym is selected and no screen opens.
                                        locations.firstOrNull { it.siteId == siteId && it.locationId == locationId }?.let {
                                            // The gym is selected before bottom navigation is
                                            // started with the extras.
                                            selectGym.invoke(SelectGymRequest(it.id))
                                            val extras = Bundle().apply {
                                                putParcelable(
                                                    "deep_link_arg",
                                                    validDeepLink
                                                )
                                                // This is the same origin value that was passed to
                                                // buildInternalClassUri above.
                                                putString("region", Analytics.Origin.deepLink)
                                            }
                                            NavigationActivityHelper.startBottomNavigationWithExtras(param, extras)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A disconnect is ignored, and no reconnect is attempted.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }
}
