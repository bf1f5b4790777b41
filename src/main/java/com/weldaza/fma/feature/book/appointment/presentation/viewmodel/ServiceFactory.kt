package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.addons.AppointmentCartViewData
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData

/**
 * Only the title comes from the receiver; id, description, employee name and both prices are fixed
 * values.
 */
fun PendingServiceData.toService(): AppointmentCartViewData =
    AppointmentCartViewData(
        id = 1,
        title = getServiceTypeName(),
        description = "Monthly manicure",
        price = 0.00,
        employeeName = "Hand massage",
        appointmentPrice = 15.00
    )
