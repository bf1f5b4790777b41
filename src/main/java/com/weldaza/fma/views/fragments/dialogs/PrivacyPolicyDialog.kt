package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.weldaza.fma.util.PrivacyPolicyStatus
import com.weldaza.luckypunch36601.R

/**
 * Asks the user to accept the studio's privacy policy; it stays until they do.
 */
class PrivacyPolicyDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.preference_title_studio_policy)
            .setMessage(R.string.privacy_policy_message)
            .setPositiveButton(R.string.privacy_policy_accept) { _, _ -> PrivacyPolicyStatus.setAccepted(requireContext()) }
            .create()
    }
}
