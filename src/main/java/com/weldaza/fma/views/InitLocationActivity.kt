package com.weldaza.fma.views

import analytics.logGymListFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import ag.OriginFormatter as RegionFormatter
import analytics.Analytics
import analytics.Analytics.Origin
import analytics.Analytics.ScreenView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType

/**
 * A proof-of-concept Compose layout for the location picker screen: a [Scaffold] with the given
 * toolbar and content on the theme's primary color.
 */
@Composable
fun LocationPickerPOCLayout(
    toolbar: @Composable () -> Unit = {},
    content: @Composable (paddingValues: PaddingValues) -> Unit = {}
) {
    // The content lambda receives the scaffold's padding and should apply it so it isn't drawn
    // under the toolbar.
    Scaffold(
        topBar = toolbar,
        content = content,
        backgroundColor = MaterialTheme.colors.primary
    )
}

/**
 * Title for the region: the formatted region when [showUp] is set, otherwise the app launch route.
 */
fun regionTitle(showUp: Boolean, region: String): String {
    // With showUp false, the region is ignored and the fixed launch route is returned.
    return if (showUp)
        RegionFormatter.format(region)
    else
        Origin.appLaunch
}

/**
 * Reports a screen view of the location picker.
 */
fun reportScreenView(
    region: String,
    screen: ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    locationServicesPermission: Boolean
) {
    // This passes through unchanged to the private helper, which is the only place the breadcrumb
    // is built.
    logScreenView(
        region,
        screen,
        numberOfGymsDisplayed,
        totalNumberOfGyms,
        locationServicesPermission
    )
}

/**
 * Sends a screen view breadcrumb for the location selection.
 */
private fun logScreenView(
    region: String,
    screen: ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    locationServicesPermission: Boolean
) {
    // Named arguments keep the two gym counts from being swapped, since both are Ints. The
    // breadcrumb is always sent under the select-location label as a screen view.
    logGymListFeature(
        BreadcrumbName(Analytics.EventLabel.selectLocation),
        BreadcrumbType.SCREEN_VIEW,
        BreadcrumbRegion(region),
        screen,
        totalNumberOfGyms = totalNumberOfGyms,
        numberOfGymsDisplayed = numberOfGymsDisplayed,
        isLocationUsageAuthorized = locationServicesPermission
    )
}
