package com.galrelor.android.api.sales.model.pos.catalog

/** The appointment whose pricing options are sought: its session type, time, staff and location. */
class AppointmentSearchDefinition {
    var start: String? = null
    var end: String? = null
    var staffId: Int? = null
    var locationId: Int? = null
    var sessionTypeId: Int? = null
}
