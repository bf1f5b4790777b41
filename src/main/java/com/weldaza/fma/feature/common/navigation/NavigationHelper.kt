package com.weldaza.fma.feature.common.navigation

import android.app.Activity
import androidx.navigation.NavController

/** Going back from a screen that lives in a navigation graph hosted by an activity. */
object NavigationHelper {

    /** Goes back within the graph; at its first screen there is nothing to go back to, so the activity closes. */
    fun navigateBack(navController: NavController, activity: Activity?) {
        if (!navController.popBackStack()) activity?.finish()
    }
}
