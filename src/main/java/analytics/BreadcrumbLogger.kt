package analytics

import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType

/**
 * The location pickers' breadcrumbs, logged as location-selection features with the number of
 * locations shown and chosen.
 */
object BreadcrumbLogger {

    /** The quick picker (one location). [notificationsEnabled] is not an attribute of this breadcrumb. */
    fun logLocationPickerEvent(
        name: BreadcrumbName,
        type: BreadcrumbType,
        region: String,
        action: BreadcrumbAction,
        locationCount: Int,
        selectedLocationCount: Int,
        notificationsEnabled: Boolean?
    ) = logGymSelectionFeature(
        name, type, BreadcrumbRegion(region), Analytics.Screens.selectLocationQuickView, action,
        numberOfGymsDisplayed = locationCount,
        numberOfGymsSelected = selectedLocationCount
    )

    /** The multi-location selector. [notificationsEnabled] is not an attribute of this breadcrumb. */
    fun logLocationSelectorEvent(
        name: BreadcrumbName,
        type: BreadcrumbType,
        region: String,
        action: BreadcrumbAction,
        selectedLocationCount: Int,
        locationCount: Int,
        notificationsEnabled: Boolean?
    ) = logGymSelectionFeature(
        name, type, BreadcrumbRegion(region), Analytics.Screens.selectMultiLocation, action,
        numberOfGymsDisplayed = locationCount,
        numberOfGymsSelected = selectedLocationCount
    )
}
