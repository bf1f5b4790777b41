package request

import com.weldaza.fma.model.SessionType

/** The bookable times of a session type between two ISO date-times, for the given staff (all when empty). */
data class BookingRequest(
    val sessionType: SessionType,
    val startDate: String,
    val endDate: String,
    val staffIds: List<Long>? = null,
)
