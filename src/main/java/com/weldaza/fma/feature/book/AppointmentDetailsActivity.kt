package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import app.databinding.AppointmentDetailsBinding
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

/** Hosts the detail screen of one booked appointment, named by its visit, site and location. */
class AppointmentDetailsActivity : BmaAppCompatActivity() {

    private val args by navArgs<AppointmentDetailsActivityArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppointmentDetailsBinding.inflate(layoutInflater).root)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The graph is set in code so its start destination receives the visit as its arguments.
        navHost.navController.setGraph(R.navigation.appointment_details_nav, args.toBundle())
    }
}
