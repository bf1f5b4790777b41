package visits

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** How many classes the user signed in to from [visitCountStartDate] to [now]. */
data class VisitCountRequest(
    val clientId: String,
    val ownerId: Int,
    val now: ZonedDateTime,
    val visitCountStartDate: ZonedDateTime,
) {
    val params: Map<String, String>
        get() = mapOf(
            "ownerId" to ownerId.toString(),
            "startDate" to visitCountStartDate.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
            "endDate" to now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
        )
}
