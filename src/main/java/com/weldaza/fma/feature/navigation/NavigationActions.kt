package com.weldaza.fma.feature.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.CallToCompleteProfileDirections
import com.weldaza.fma.DialogDirections
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment

object NavigationActions {

    /**
     * Convenience method that navigates to [CallToCompleteProfileFragment] from the given
     * [fragment].
     */
    @JvmStatic
    fun navigateToCallToCompleteProfile(
        fragment: Fragment,
        rawPhoneNumber: String?,
        displayPhoneNumber: String?,
        action: CallToCompleteProfileFragment.Action,
    ) {
        // findNavController throws IllegalStateException if the fragment is not in a NavHost or
        // not attached.
        fragment.findNavController().navigateToCallToCompleteProfile(
            rawPhoneNumber,
            displayPhoneNumber,
            action,
        )
    }

    /**
     * Convenience method that navigates to [CallToCompleteProfileFragment] from this
     * [NavController].
     */
    @JvmStatic
    fun NavController.navigateToCallToCompleteProfile(
        rawPhoneNumber: String?,
        displayPhoneNumber: String?,
        action: CallToCompleteProfileFragment.Action,
    ) {
        // The action comes from a generated directions class, so the action id must exist in the
        // current destination's graph or navigate throws IllegalArgumentException.
        navigate(
            CallToCompleteProfileDirections.actionGlobalCallToCompleteProfile(
                rawPhoneNumber = rawPhoneNumber,
                displayPhoneNumber = displayPhoneNumber,
                action = action,
            ),
        )
    }

    /**
     * Convenience method that navigates to the dialog screen from the given
     * [fragment] with the details of the dialog.
     */
    @JvmStatic
    fun showDialog(
        fragment: Fragment,
        titleString: String?,
        messageString: String?,
        positiveButtonLabel: String?,
        negativeButtonLabel: String?,
        resultListenerKey: String?
    ) {
        // Nulls are passed through unchanged, so the dialog destination's arguments must be
        // nullable.
        fragment.findNavController().showDialog(
            titleString,
            messageString,
            positiveButtonLabel,
            negativeButtonLabel,
            resultListenerKey
        )
    }

    /**
     * Convenience method that navigates to the dialog screen from this
     * [NavController] with the details of the dialog.
     */
    @JvmStatic
    fun NavController.showDialog(
        titleString: String?,
        messageString: String?,
        positiveButtonLabel: String?,
        negativeButtonLabel: String?,
        resultListenerKey: String?
    ) {
        // Navigating again while a dialog is already showing pushes another dialog onto the back
        // stack.
        navigate(
            DialogDirections.actionStart(
                titleString = titleString,
                messageString = messageString,
                positiveButtonLabel = positiveButtonLabel,
                negativeButtonLabel = negativeButtonLabel,
                resultListenerKey = resultListenerKey
            )
        )
    }
}
