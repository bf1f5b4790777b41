package com.weldaza.fma

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app started as the launcher starts it with location [gymId] chosen: the splash, then the main screen it opens. */
fun startMainScreen(gymId: String = "1"): ActivityController<BottomNavigationActivity> {
    val application = RuntimeEnvironment.getApplication()
    CredentialsManager.getInstance(application).setGymId(gymId)
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    val deadline = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        shadowOf(application).nextStartedActivity?.let {
            check(it.component!!.className == BottomNavigationActivity::class.java.name) { "the splash opened $it" }
            return Robolectric.buildActivity(BottomNavigationActivity::class.java, it).setup()
        }
        check(System.currentTimeMillis() < deadline) { "the main screen did not open" }
        Thread.sleep(50)
    }
}

/** The main screen's navigation (its nav host's). */
val BottomNavigationActivity.navController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
