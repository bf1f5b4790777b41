package com.weldaza.fma.feature.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.databinding.AppToolbarBinding
import com.weldaza.fma.feature.authentication.domain.interactor.GetMigrationUser
import com.weldaza.fma.feature.common.navigation.setupToolbar
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The migration's first step: reads the older account the sign-in found (its name and country)
 * and goes on to step two; when it cannot be read, says so and goes back to the sign-in form.
 */
class MigrationStepOneFragment : Fragment(R.layout.fragment_auth_progress) {
    private val navArgs: MigrationStepOneFragmentArgs by navArgs()
    private val getMigrationUser: GetMigrationUser by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbarBinding.bind(view.findViewById(R.id.appToolbar)).toolbar.setupToolbar(findNavController())
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                findNavController().navigate(MigrationDirections.toStepTwo(getMigrationUser(navArgs.migrationParam)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.generic_error_message_header)
                    .setMessage(R.string.generic_error_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { findNavController().popBackStack() }
                    .show()
            }
        }
    }
}
