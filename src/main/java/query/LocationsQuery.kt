package query

/**
 * Asks for the locations of one app owner.
 */
data class LocationsQuery(val ownerId: Int)
