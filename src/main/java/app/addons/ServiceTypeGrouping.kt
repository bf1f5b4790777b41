/*
 * Groups appointment services into header-titled sections for display. Each service becomes a
 * ServiceItemViewData and is appended to the section whose first item has the same category id. A
 * new section is created when no match exists. Items within each section are then sorted in place
 * by StringComparison on name. Finally the sections are sorted by header text into a new list.
 */
package app.addons

import app.appointment.AppointmentService
import comparison.StringComparison

/**
 * Sections are matched by category id, not by header text. Each section starts with one item and
 * items are only added, so the items[0] used in the lookup always exists.
 */
fun List<AppointmentService>.groupServicesByType(): List<ServiceTypeViewData> =
    fold(mutableListOf<ServiceTypeViewData>()) { currentList, service ->

        // create view data item
        val serviceViewData = service.toServiceItemViewData()

        // find existing category
        val currentCategory = currentList.firstOrNull { serviceTypeViewData ->
            serviceTypeViewData.items[0].categoryId == serviceViewData.categoryId
        }

        // add service to existing category
        if (currentCategory != null) {
            currentCategory.items.add(serviceViewData)
        }

        // new category
        else {
            currentList.add(
                ServiceTypeViewData(
                    headerText = service.serviceGroupName, items = mutableListOf(serviceViewData)
                )
            )
        }

        // The same mutable list is returned as the accumulator for the next step.
        currentList
    }
        .onEach { serviceTypeViewData ->
            if (serviceTypeViewData.items.size > 1)
                serviceTypeViewData.items.sortWith { item1, item2 ->
                    StringComparison.compare(item1.name, item2.name)
                }
        }
        .run {
            if (size > 1) sortedWith { serviceTypeViewData1: ServiceTypeViewData, serviceTypeViewData2: ServiceTypeViewData ->
                StringComparison.compare(
                    serviceTypeViewData1.headerText,
                    serviceTypeViewData2.headerText
                )
            }
            else this
        }

private fun AppointmentService.toServiceItemViewData() = ServiceItemViewData(
    id = id,
    name = name,
    description = description,
    categoryId = serviceGroupId,
    defaultDuration = defaultDuration,
    categoryName = serviceGroupName
)
