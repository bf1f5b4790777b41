/*
 * Pairs a required OpenID provider with an ActivityResultRegistry in one value.
 */
package auth

import androidx.activity.result.ActivityResultRegistry
import com.galrelor.connect.utils.OpenIdProvider

data class LaunchThirdPartyAuthParam(
    val provider: OpenIdProvider,
    val activityResultRegistry: ActivityResultRegistry,
)
