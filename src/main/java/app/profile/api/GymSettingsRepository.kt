/*
 * Streams gym info for a gym and a user from a required source, and clears stored gym settings
 * without suspending.
 */
package app.profile.api

import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow

interface GymSettingsRepository {
    fun clearGymSettings()
    fun observeGymSettings(
        gymId: Long,
        userId: IdentityUserId,
        source: DataSource2
    ): Flow<List<GymInfo2>>
}
