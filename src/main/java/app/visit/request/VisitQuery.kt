package app.visit.request

import java.time.LocalDate

/** Which of the client's visits with metrics to list: those from [startDate] to [endDate], when given. */
data class VisitQuery(val startDate: LocalDate? = null, val endDate: LocalDate? = null) {
    val queryMap: Map<String, String>
        get() = listOfNotNull(startDate?.let { "startDate" to it.toString() }, endDate?.let { "endDate" to it.toString() }).toMap()
}
