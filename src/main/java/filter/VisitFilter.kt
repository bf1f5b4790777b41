package filter

import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import java.time.ZonedDateTime

/** What a visits request asks for; unset fields take the request builder's defaults. */
data class VisitFilter(
    val direction: VisitEntityDirection? = null,
    val signedInOnly: Boolean? = null,
    val signedIn: Boolean? = null,
    val visible: Boolean? = null,
    val complete: Boolean? = null,
    val cancellable: Boolean? = null,
    val limit: Int? = null,
    val upcomingDays: Int? = null,
    val startDate: ZonedDateTime? = null,
    val descending: Boolean? = null,
)

/** The start of a visit-count range; null counts from the builder's default start. */
data class DateBound(val time: ZonedDateTime? = null)
