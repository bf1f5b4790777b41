/*
 * Hosts the appointment-selection navigation graph. It reads pending service data from the launch
 * arguments and stores it in the view model. It then starts the graph with a session type derived
 * from that data.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import app.databinding.AppointmentBinding
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R

internal class SelectAppointmentActivity : BmaAppCompatActivity() {

    private val viewModel: PendingServiceViewModel by viewModels()
    private val args by navArgs<SelectAppointmentActivityArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppointmentBinding.inflate(layoutInflater)
            .also {
                setContentView(it.root)
            }

        // Runs after setContentView so the fragment exists. The cast throws if the layout has no
        // NavHostFragment with this id.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val pendingService = SelectAppointmentActivityArgs.fromBundle(args.toBundle()).pendingServiceData
        val sessionType = pendingService.toSessionType()
        // The view model is scoped to this activity, so fragments that request it from the
        // activity see this pending service.
        viewModel.setPendingService(pendingService)

        // The key "sessionType" must match the argument name the graph's start destination reads.
        navHost.navController.setGraph(
            R.navigation.select_appointment_nav,
            Bundle().apply {
                putParcelable("sessionType", sessionType)
            }
        )
    }
}
