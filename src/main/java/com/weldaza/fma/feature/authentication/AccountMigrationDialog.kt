package com.weldaza.fma.feature.authentication

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.luckypunch36601.R

/** Says the account was migrated and which email to sign in with; OK runs the confirm action. */
class AccountMigrationDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirm(action: () -> Unit) {
        onConfirm = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.account_migration_title)
            .setMessage(getString(R.string.account_migration_message, requireArguments().getString(EMAIL)))
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
            .create()
            .also { isCancelable = false }

    companion object {
        private const val EMAIL = "email"

        fun newInstance(email: String) = AccountMigrationDialog().apply { arguments = bundleOf(EMAIL to email) }
    }
}
