package v4

/**
 * Chooses the location with this (gym) id.
 */
data class SelectGymRequest(val id: Long)
