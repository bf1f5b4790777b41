package request

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose profile updates to observe. */
data class ProfileUpdateParams(val identityUserId: IdentityUserId)
