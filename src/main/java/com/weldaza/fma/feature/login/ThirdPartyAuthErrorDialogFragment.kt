/*
 * Shows a themed alert for a failed third-party sign-in, with its title and message taken from the
 * navigation arguments. Try again parses the stored auth parameters and navigates to the retry
 * destination with their provider and token. Cancel pops the back stack through the third-party
 * auth screen.
 */
package com.weldaza.fma.feature.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.weldaza.luckypunch36601.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ThirdPartyAuthErrorDialogFragment : DialogFragment() {

    val navArgs by navArgs<ThirdPartyAuthErrorDialogFragmentArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(
        ContextThemeWrapper(
            requireContext(),
            R.style.FitnessBmaTheme
        )
    )
        .setMessage(navArgs.message)
        .setTitle(navArgs.title)
        .setPositiveButton(R.string.try_again, ::onRetryClicked)
        .setNegativeButton(R.string.cancel_button, ::onCancelClicked)
        .create()

    /**
     * Passing true makes the pop inclusive, so thirdPartyAuthFragment is removed together with
     * every destination above it.
     */
    private fun popToThirdPartyAuth() =
        findNavController().popBackStack(R.id.thirdPartyAuthFragment, true)

    /**
     * The signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; dialog and which are not read.
     */
    private fun onRetryClicked(dialog: DialogInterface, which: Int) {
        navigateToRetry()
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        popToThirdPartyAuth()
    }

    private fun navigateToRetry() {
        // The arguments carry the auth parameters as one value, and only the parsed provider and
        // token are passed to the retry destination.
        val authParams = ThirdPartyAuthParams.parse(navArgs.authParams)
        findNavController()
            .navigate(
                ThirdPartyAuthDirections.toRetry(
                    authParams.provider,
                    authParams.token
                )
            )
    }
}
