package com.weldaza.fma.feature.book.appointment.domain.model

/** The reasons a service has no bookable times that the user is told about; value is how the server says it. */
enum class AppointmentBookableTimesErrors(val value: String) {
    ONLY_FOR_MEMBERS("only available for members"),
    HOLIDAY("holiday"),
}
