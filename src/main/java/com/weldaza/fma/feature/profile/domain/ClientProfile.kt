package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.feature.familyaccounts.domain.BusinessLink

/** The selected user's client profile at the chosen site, with their account profile and check-in id. */
data class ClientProfile(
    val businessLink: BusinessLink,
    val profile: com.weldaza.fma.core.domain.ClientProfile,
    val connectUserProfile: ConnectUserProfile,
    val checkInId: SubscriberClientCheckInId?,
) {
    val id get() = businessLink.subscriberClientId

    fun toCoreProfile() = profile
}
