package com.weldaza.fma.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.views.InitLocationActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

//Helper for starting activities, also used from Java callers
object NavigationActivityHelper {
    /**
     * Builds the intent that opens the buy services screen with the given arguments.
     */
    @JvmStatic
    fun buyServicesIntent(context: Context?, args: Bundle?): Intent {
        val standaloneBuyServicesIntent = Intent(context, BuyServicesActivity::class.java)
        // Throws NullPointerException when args is null, even though the parameter allows null.
        standaloneBuyServicesIntent.putExtras(args!!)
        return standaloneBuyServicesIntent
    }

    /**
     * Starts the bottom navigation screen without extras.
     */
    @JvmStatic
    fun startBottomNavigation(context: Context) {
        startBottomNavigationWithExtras(context)
    }

    /**
     * This allows for extras to be passed.
     */
    @JvmStatic
    fun startBottomNavigationWithExtras(context: Context, extras: Bundle = Bundle()) {
        // Resolved lazily, so Koin is only queried when the coroutine first reads it.
        val getWapGlobalSettings: GetWapGlobalSettings by KoinJavaComponent.inject(GetWapGlobalSettings::class.java)
        // Settings are loaded off the caller's path, so this returns before the activity starts.
        GlobalScope.launch {
            val intent = Intent()

            try {
                val globalSettings = getWapGlobalSettings.fetch()
                // Home is enabled unless the settings hide the home tab.
                extras.putBoolean("home_enabled", !globalSettings.isHomeTabHidden())
            } catch (e: Exception) {
                // Settings could not be loaded; start the screen without the home flag.
            }

            intent.setClass(context, BottomNavigationActivity::class.java)
            // NEW_TASK is required to start from a non-activity context, and CLEAR_TASK drops the
            // existing back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The caller's extras bundle is modified in place with the home flag before being
            // copied into the intent.
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    /**
     * Launch when trying to launch location initialization.
     *
     * @param showUp should 'upward' navigation be enabled? otherwise back/system home key required
     * @param region region passed on to the location screen.
     */

    fun launchInitLocation(context: Context, showUp: Boolean = false, region: String? = null) {
        val initLocation = Intent()
        initLocation.setClass(context, InitLocationActivity::class.java)
        initLocation.putExtra("showUpNavigation", showUp)
        // A null region is still put as an extra, so the key is always present.
        initLocation.putExtra("region", region)

        context.startActivity(initLocation)
    }

    /**
     * Starts the given activity class.
     */
    fun launchActivity(context: Context, cls: Class<*>) {
        val intent = Intent()
        intent.setClass(context, cls)
        context.startActivity(intent)
    }

    /**
     * Opens the splash screen.
     */
    @JvmStatic
    fun openSplash(context: Context) {
        launchActivity(context, SplashActivity::class.java)
    }
}
