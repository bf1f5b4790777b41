package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

/** Hosts the edit-profile form; the profile tab shows "saved" when it finishes with RESULT_OK. */
class EditProfileActivity : BmaAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The graph holds the form and the dialog its save error opens.
        navHost.navController.setGraph(R.navigation.edit_profile_nav)
    }
}
