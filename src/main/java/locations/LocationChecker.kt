package locations

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.weldaza.fma.core.flags.DevelopmentFlags

/**
 * Tells whether a studio's country and region fall under the FTC rules, which the region list of
 * DevelopmentFlags.FTC_ENABLED_REGIONS names in Remote Config: comma-separated entries, each a
 * country code ("US", the whole country) or a country and region code ("US-CA").
 */
class LocationChecker {

    /** False when the flag is off, the list is empty or the country code is missing. */
    fun isBlocked(countryCode: String?, region: String?): Boolean {
        val country = countryCode?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        if (!DevelopmentFlags.FTC_ENABLED_REGIONS.isEnabled) return false
        val regionCode = region?.trim()
        return FirebaseRemoteConfig.getInstance()
            .getString(DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey)
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .any { entry ->
                val parts = entry.split("-", limit = 2)
                parts[0].equals(country, ignoreCase = true) &&
                    (parts.size == 1 || parts[1].equals(regionCode, ignoreCase = true))
            }
    }
}
