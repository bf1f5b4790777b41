package com.weldaza.fma.feature.familyaccounts.domain

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** A user's client record at one site. */
data class BusinessLink(val userId: IdentityUserId, val subscriberClientId: SubscriberClientId)
