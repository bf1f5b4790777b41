package com.weldaza.fma.feature.buy

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.luckypunch36601.R

// The Buy tab's (buy_nav in res/navigation/bottom_nav.xml) argument and action.

data class CategoriesFragmentArgs(val isFromOverflow: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CategoriesFragmentArgs(bundle.getBoolean("isFromOverflow"))
    }
}

object AuthenticationDirections {
    /** Opens sign-in at [launchMode]'s screen. */
    fun createAccount(launchMode: StartMode): NavDirections = object : NavDirections {
        override val actionId = R.id.createAccount
        override val arguments: Bundle = AuthenticationArgs(launchMode).toBundle()
    }
}
