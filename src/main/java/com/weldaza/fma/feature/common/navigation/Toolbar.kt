package com.weldaza.fma.feature.common.navigation

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

/** Runs [action] when the toolbar's navigation (up or close) icon is tapped. */
fun Toolbar.onNavigationClick(action: (View) -> Unit) = setNavigationOnClickListener { action(it) }

fun Toolbar.setNavigationClickListener(action: (View) -> Unit) = setNavigationOnClickListener { action(it) }

/** The navigation icon's click, for Java screens. */
fun Toolbar.setNavigationOnClick(listener: View.OnClickListener) = setNavigationOnClickListener(listener)

fun Toolbar.setupNavigationClick(listener: View.OnClickListener) = setNavigationOnClickListener(listener)

/** Shows the back arrow as the navigation icon, running [listener] when it is tapped. */
fun Toolbar.setupBackNavigation(listener: View.OnClickListener) {
    setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    setNavigationOnClickListener(listener)
}

/**
 * Ties the toolbar to [navController]: its title follows the destination's label and the up
 * arrow pops the back stack. At the graph's start the up action closes [activity], if given.
 */
@JvmOverloads
fun Toolbar.setupToolbar(navController: NavController, activity: Activity? = null) {
    val configuration = AppBarConfiguration.Builder(navController.graph)
        .setFallbackOnNavigateUpListener {
            activity?.finish()
            activity != null
        }
        .build()
    NavigationUI.setupWithNavController(this, navController, configuration)
}

fun Toolbar.setupToolbarWithActivity(navController: NavController, activity: Activity?) =
    setupToolbar(navController, activity)
