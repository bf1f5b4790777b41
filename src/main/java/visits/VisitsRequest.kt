package visits

import com.weldaza.fma.core.data.remote.service.params.ClassVisitStatus
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** A page of the user's visits: `GET v1/users/{userId}/visits` with [queryParams] and [orderBy]. */
data class VisitsRequest(
    val userId: String,
    val isSignedIn: Boolean?,
    val visible: Boolean?,
    val complete: Boolean?,
    val cancellable: Boolean?,
    val ownerId: Int,
    val limit: Int,
    val upcomingDays: Int,
    val startDate: ZonedDateTime?,
    val minDate: ZonedDateTime?,
    val descending: Boolean,
    val signedInStatus: ClassVisitStatus,
) {
    val queryParams: Map<String, String>
        get() = buildMap {
            put("ownerId", ownerId.toString())
            put("limit", limit.toString())
            put("upcomingDays", upcomingDays.toString())
            put("signedInStatus", signedInStatus.name)
            startDate?.let { put("startDate", it.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)) }
            minDate?.let { put("minDate", it.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)) }
            isSignedIn?.let { put("isSignedIn", it.toString()) }
            visible?.let { put("visible", it.toString()) }
            complete?.let { put("complete", it.toString()) }
            cancellable?.let { put("cancellable", it.toString()) }
        }

    val orderBy: List<String> get() = listOf(if (descending) "startDateTime desc" else "startDateTime asc")
}
