package results

import com.weldaza.fma.feature.profile.domain.ClientProfile

/** The outcome of reading a user's client profile at a site. */
sealed class ProfileResult {
    data class Success(val profile: ClientProfile) : ProfileResult()
    object NotFound : ProfileResult()
    /** No user to read for. */
    object Stub : ProfileResult()
    data class Error(val throwable: Throwable) : ProfileResult()
}
