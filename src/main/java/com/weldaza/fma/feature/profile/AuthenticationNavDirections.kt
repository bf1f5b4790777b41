package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.luckypunch36601.R

/** Opens sign-in (or account creation) from the profile tab. */
object AuthenticationNavDirections {
    fun actionAuthentication(launchMode: AuthenticationActivity.StartMode): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.authenticationActivity
        override val arguments: Bundle get() = bundleOf("launchMode" to launchMode)
    }
}
