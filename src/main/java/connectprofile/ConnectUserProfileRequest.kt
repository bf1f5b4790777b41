package connectprofile

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose account profile to read; a self request reads the user's own data, recalculate reads it again. */
data class ConnectUserProfileRequest(
    val identityUserId: IdentityUserId,
    val selfRequester: Boolean = false,
    val recalculate: Boolean = false,
)
