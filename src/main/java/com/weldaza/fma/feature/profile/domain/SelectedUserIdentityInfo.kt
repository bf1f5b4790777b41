package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The user the app acts for: the signed-in user or the family member they chose. */
data class SelectedUserIdentityInfo(val identityUserId: IdentityUserId)
