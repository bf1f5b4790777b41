package com.weldaza.fma.core.flags

import android.content.Context
import blocklist.BlockedLocations
import blocklist.isLocationBlocked
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.views.stripe.StripePollingParameters
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import credentials.CredentialsManager
import locations.LocationChecker
import logging.AppLogger
import util.safeLet

private val locationChecker = LocationChecker()

/**
 * @return true if the setting is enabled and the location is not blocked by the remote config data
 */
fun isFtcEnabledForLocation(
    settings: GlobalSettings?,
    location: CatalogItem2?
): Boolean {
    val isRegionEnabled = settings?.isEnabled ?: false
    // This runs even when the region is disabled; the result matters only when the region is
    // enabled.
    val isLocationBlockedByFlag = checkIfLocationBlockedByFlagData(
        countryToCheck = location?.country,
        areaToCheck = location?.area
    )

    return isRegionEnabled && isLocationBlockedByFlag.not()
}

/**
 * @return true if the country and area passed are blocked by the remote config data
 */
fun checkIfLocationBlockedByFlagData(countryToCheck: String?, areaToCheck: String?): Boolean {
    var locationBlocked = false
    // The check requires both country and area; if either is null, the location counts as not
    // blocked.
    safeLet(countryToCheck, areaToCheck) { country, area ->
        val jsonString = FirebaseRemoteConfig.getInstance()
            .getString(DataFlags.IAF_LOCATIIONS_BLOCKED.flagKey)

        val type = object : TypeToken<BlockedLocations>() {}.type

        // Malformed JSON is logged and treated as no block list, so it fails open.
        val blockLocationsMap = try {
            Gson().fromJson<BlockedLocations>(jsonString, type)
        } catch (ex: Exception) {
            AppLogger.e(ex)
            null
        }

        locationBlocked = blockLocationsMap?.let { isLocationBlocked(it, country, area) } ?: false
    }
    return locationBlocked
}

/**
 * Gets the polling parameters for the Stripe payment implementation
 * from RemoteConfig. If no valid values can be found, returns the default
 * polling parameters.
 */
fun getStripePollingParameters(): StripePollingParameters {
    val jsonString = FirebaseRemoteConfig.getInstance()
        .getString(DataFlags.STRIPE_POLLING_PARAMETERS.flagKey)

    val type = object : TypeToken<StripePollingParameters>() {}.type
    val pollingParams = try {
        Gson().fromJson<StripePollingParameters>(jsonString, type)
    } catch (ex: Exception) {
        AppLogger.e(ex)
        null
    }

    // Missing or unparsable JSON falls back to the default parameters. Gson returns null for an
    // empty string, and that also reaches this fallback.
    return pollingParams ?: StripePollingParameters()
}

private fun isLocaleBlocked(context: Context): Boolean {
    val userLocale = LocationMBOSettings.getLocale(CredentialsManager.getInstance(context).getLocationSettings())

    val region = try {
        // An empty location list throws, and the exception yields a null region rather than
        // crashing.
        CredentialsManager.getInstance(context).locations[0].stateProvCode
    } catch (ex: Exception) {
        null
    }

    return locationChecker.isBlocked(userLocale?.country, region)
}

fun isCountryRegionBlocked(studioCountryCode: String?, region: String?): Boolean {
    return locationChecker.isBlocked(studioCountryCode, region)
}

/**
 * @return true if the country is 'US' and the corresponding remote and local flags are enabled.
 */
fun isFtcAuditLogEnabled(studioCountryCode: String?): Boolean {
    // A null country code gives false, because equals on a null receiver matches only null.
    return studioCountryCode.equals("US", ignoreCase = true) &&
            DevelopmentFlags.FTC_AUDIT_LOG.isEnabled &&
            ProductFlags.FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE.isEnabled
}

/** The same check for the chosen location's studio settings (their country). */
fun isFtcAuditLogEnabled(settings: LocationMBOSettings?): Boolean = isFtcAuditLogEnabled(settings?.countryCode)

/**
 * This has the same behaviour as isLocationBlockedForUser; both delegate to isLocaleBlocked.
 */
fun isLocationBlockedForContext(context: Context): Boolean {
    return isLocaleBlocked(context)
}

fun isLocationBlockedForUser(context: Context): Boolean {
    return isLocaleBlocked(context)
}
