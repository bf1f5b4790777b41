package v4

/**
 * Asks for the owner's locations; [refresh] asks the server again instead of using the kept list.
 */
data class WapLocationsRequest(val refresh: Boolean = false)
