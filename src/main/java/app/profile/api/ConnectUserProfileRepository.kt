/*
 * Reads a connected user's profile by identity id, either as a flow or once through a suspend
 * call, and exposes the privacy policy and terms of service URIs. Both read forms allow a null
 * profile.
 */
package app.profile.api

import android.net.Uri
import request.ProfileUpdateParams
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow

interface ConnectUserProfileRepository {
    /**
     * Here the source has no default, so callers must pass one or an explicit null.
     */
    fun observeConnectUserProfile(
        identityUserId: IdentityUserId,
        source: DataSource2?
    ): Flow<ConnectUserProfile?>

    suspend fun getConnectUserProfileSuspend(
        identityUserId: IdentityUserId,
        source: DataSource2? = null
    ): ConnectUserProfile?

    fun getPrivacyPolicyUri(): Uri
    fun getTermsOfServiceUri(): Uri

    suspend fun refreshConnectUserProfile()

    fun observeProfileUpdates(params: ProfileUpdateParams): Flow<Unit?>
}
