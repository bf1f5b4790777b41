/*
 * Builds the list of navigation items for a menu from the login state, the selected gym slot, the
 * subscriber profile, the site settings and the selected location. One flow block calls each
 * injected use case in turn and appends items to a mutable list, so the order of appends is the
 * order of the emitted list. Settings, Home, Schedule and Classes are added unconditionally, and
 * the other items depend on checks. The logged-in user gets sign-out, and everyone else gets
 * sign-in plus register.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.map
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.flags.isCountryRegionBlocked
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimarySubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import location.GymLocationKey
import navigation.TabItem
import results.ProfileResult

class GetMoreTabItems(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPrimarySubscriberClientCheckInId: GetPrimarySubscriberClientCheckInId,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getMasterLocationId: GetMasterLocationId,
    private val getSiteSettings: GetSiteSettings,
    private val getSelectedLocation: GetSelectedLocation
) : FlowUseCase<Unit, List<TabItem>> {

    /**
     * The Unit parameter is unused. The flow is cold, so each collection queries every use case
     * again and emits one fresh list.
     */
    override operator fun invoke(param: Unit): Flow<List<TabItem>> = flow {
        val clientProfile =
            (getSelectedSubscriberClientProfile() as? ProfileResult.Success)?.profile
        val isUserLoggedIn = getUserLoginStatus() == LoginStatus.AUTHENTICATED
        val gymInfo = getSelectedGymInfo()
        val slot = gymInfo.slot
        val tabLabel = slot.label
        val tabs =
            mutableListOf<TabItem>()

        // ClientCheckIn TabItem
        if (slot.hasAppointments && isUserLoggedIn && clientProfile != null) {
            // This is queried only when the check-in item is built. A null id is passed on as a
            // null value.
            val primaryClientCheckInId = getPrimarySubscriberClientCheckInId()
            tabs += TabItem.ClientCheckIn(
                subscriberClientId = clientProfile.id.map(),
                primaryClientCheckInId?.value,
                null,
                tabLabel = tabLabel
            )
        }

        // Membership TabItem
        if (isUserLoggedIn && slot.isOnline) {
            tabs += TabItem.Membership
        }

        // Settings TabItem
        tabs += TabItem.Settings

        // Locations TabItem
        val siteSettingsValue = getSiteSettings().countryCode
        val selectedLocationValue = getSelectedLocation().name
        // Locations needs both a logged-in user and a true result from isCountryRegionBlocked for
        // the site's country code and the location's name.
        if (isUserLoggedIn && isCountryRegionBlocked(siteSettingsValue, selectedLocationValue)) {
            tabs += TabItem.Locations
        }

        // Home TabItem
        tabs += TabItem.Home

        // Schedule
        tabs += TabItem.Schedule

        // Messages
        if (slot.isEnabled) {
            val masterLocationId = getMasterLocationId(GymLocationKey(gymInfo.id.toInt(), gymInfo.code))
            // A master location id of zero or below leaves Messages out even when the slot is
            // enabled.
            if (masterLocationId > 0) {
                tabs += TabItem.Messages
            }
        }

        // ClassSchedule
        tabs += TabItem.Classes

        // Pay
        if (slot.membershipsApiBaseUrl.isNotEmpty()) {
            // An empty memberships base URL hides Pay.
            tabs += TabItem.PayTabItem
        }

        // SignOut
        if (isUserLoggedIn) {
            tabs += TabItem.SignOutTabItem
        } else { // SignIn & Register
            tabs += TabItem.SignIn
            tabs += TabItem.Register
        }

        // The list is emitted once, and then the flow completes.
        emit(tabs)
    }
}
