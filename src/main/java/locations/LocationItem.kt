package locations

/**
 * A location as the pickers list it: [distance] is already formatted in local units, null without a
 * position.
 */
data class LocationItem(
    val id: Long,
    val name: String,
    val address: String? = null,
    val distance: String? = null,
    val isFavorite: Boolean = false,
)
