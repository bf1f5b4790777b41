package blocklist

/**
 * The locations that Remote Config blocks, by country code: the areas (state or province codes)
 * blocked in that country, or an empty list when the whole country is blocked.
 * As JSON: {"US": ["CA", "NY"], "DE": []}.
 */
class BlockedLocations : HashMap<String, List<String>>()

/**
 * True when [country] is listed and either the whole country is blocked or [area] is one of its
 * blocked areas. Codes are compared without regard to case or surrounding spaces.
 */
fun isLocationBlocked(blockedLocations: BlockedLocations, country: String, area: String): Boolean {
    val areas = blockedLocations.entries
        .firstOrNull { it.key.trim().equals(country.trim(), ignoreCase = true) }
        ?.value
        ?: return false
    return areas.isEmpty() || areas.any { it.trim().equals(area.trim(), ignoreCase = true) }
}
