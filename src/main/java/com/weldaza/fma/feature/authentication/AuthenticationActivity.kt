package com.weldaza.fma.feature.authentication

import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

/**
 * Signing in or creating an account: the authentication graph, opened at the sign-in form or at
 * the account creation landing by [AuthenticationArgs.launchMode].
 */
class AuthenticationActivity : BmaAppCompatActivity() {

    /** Which screen the activity opens at. */
    enum class StartMode { LOGIN, CREATE_ACCOUNT }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.authentication_nav_host })
        var host = supportFragmentManager.findFragmentById(R.id.authentication_nav_host) as? NavHostFragment
        if (savedInstanceState == null || host == null) {
            host = NavHostFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.authentication_nav_host, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
        val graph = host.navController.navInflater.inflate(R.navigation.authentication)
        graph.setStartDestination(
            when (AuthenticationArgs.fromBundle(intent.extras ?: Bundle()).launchMode) {
                StartMode.LOGIN -> R.id.loginFragment
                StartMode.CREATE_ACCOUNT -> R.id.createAccountLandingFragment
            }
        )
        host.navController.graph = graph
    }
}
