package com.weldaza.fma.feature.authentication

import android.os.Bundle
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode

/**
 * The arguments of [AuthenticationActivity] (its "launchMode", as the navigation actions pass it).
 */
data class AuthenticationArgs(val launchMode: StartMode) {
    fun toBundle(): Bundle = Bundle().apply { putSerializable(LAUNCH_MODE, launchMode) }

    companion object {
        private const val LAUNCH_MODE = "launchMode"

        /** A bundle without a mode opens the sign-in form. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AuthenticationArgs =
            AuthenticationArgs(bundle.getSerializable(LAUNCH_MODE) as? StartMode ?: StartMode.LOGIN)
    }
}
