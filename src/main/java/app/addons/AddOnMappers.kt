/*
 * Extension functions that map appointment add-on services to AddOnViewData, keeping only the id
 * and name.
 */
package app.addons

import app.appointment.AppointmentAddOnService

fun List<AppointmentAddOnService>.toViewDataList(): List<AddOnViewData> {
    return this.map { addOnServicesData -> addOnServicesData.toViewData() }
}

fun AppointmentAddOnService.toViewData(): AddOnViewData {
    return AddOnViewData(id, name)
}
