/*
 * Collects an email and password to migrate an account, checks them through the view model and
 * submits them with the first name, last name and country code from the navigation arguments. A
 * tap on the done button runs validateInputs. Only when that returns true does it show the loading
 * overlay and observe the LiveData returned by migrate. Success opens the migration dialog, whose
 * confirm action navigates on with the entered email, and failure shows a generic alert. The
 * binding lives from onViewCreated to onDestroyView, so each helper that reads a view goes through
 * it with safe calls.
 */
package com.weldaza.fma.feature.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.model.PasswordError
import app.databinding.UpdateSignInBinding
import auth.MigrateUserParam
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.navigation.setupToolbar
import com.weldaza.fma.feature.common.view.setSafeClickListener
import com.weldaza.fma.feature.authentication.AccountMigrationDialog
import com.weldaza.fma.feature.authentication.presentation.mapper.toMessage
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class MigrationStepTwoFragment : Fragment(R.layout.fragment_migration_step_two) {
    companion object {
        private val tag = MigrationStepTwoFragment::class.java.name
    }

    /**
     * Non-null only between onViewCreated and onDestroyView. A read made while it is null becomes
     * the string "null" through Kotlin's nullable toString.
     */
    private var binding: UpdateSignInBinding? = null

    private val migrationViewModel: MigrationStepTwoViewModel by viewModel()

    val navArgs: MigrationStepTwoFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = UpdateSignInBinding.bind(view).apply {
            appToolbar.toolbar.setupToolbar(findNavController())
            // Prefills the field with the email of the user passed in the navigation arguments;
            // the field stays editable.
            email.setText(navArgs.user.email)
            doneButton.setSafeClickListener {
                if (validateInputs()) {
                    showLoading(true)
                    // Each valid tap calls migrate again, which builds a new LiveData and so a new
                    // request. The observer is bound to the view lifecycle, so it stops when the
                    // view is destroyed.
                    migrationViewModel.migrate(buildMigrationParams()).observe(viewLifecycleOwner) {
                        // The overlay stays while the request is loading; any other result hides it.
                        showLoading(it is Result2.Loading)
                        if (it is Result2.Success) {
                            showMigrationDialog()
                        } else if (it is Result2.Failure) {
                            showGenericError()
                        }
                    }
                }
            }

            // Any edit to the email clears the error that an earlier validation left on its
            // container.
            email.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onEmailChanged()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onEmailChanged() {
        binding?.emailContainer?.error = null
    }

    private fun clearEmailError() = binding?.emailContainer?.apply { error = null }

    /**
     * Clears the old email error first so only this run's errors remain, then shows each error
     * from both checks. Returns true only for an empty list, and only then does the done button
     * start the migration.
     */
    private fun validateInputs(): Boolean {
        clearEmailError()
        binding?.passwordView?.validate()

        val errors = migrationViewModel.validateCredentials(
            binding?.email?.text.toString(),
            binding?.passwordView?.passwordText.toString()
        )
        errors.forEach(::handleValidationError)

        return errors.isEmpty()
    }

    private fun handleValidationError(error: PasswordError) {
        // Email errors are shown on the email container; password errors are shown by the password
        // view's rules (marked by validate()). Without an attached context, nothing is shown.
        context?.let { context ->
            when (error) {
                is PasswordError.Unknown -> binding?.emailContainer?.error = error.toMessage(context)
                else -> Unit
            }
        }
    }

    private fun showGenericError() {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.generic_error_message_header)
                .setMessage(R.string.generic_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show()
        }
    }

    private fun showMigrationDialog() {
        // The confirm callback reads the email field when it is pressed, so it navigates with the
        // text present at that moment.
        AccountMigrationDialog.newInstance(binding?.email?.text.toString())
            .apply {
                setOnConfirm {
                    this@MigrationStepTwoFragment.findNavController().navigate(
                        MigrationDirections.toSuccess(binding?.email?.text.toString())
                    )
                }
            }
            .show(childFragmentManager, tag)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    private fun showLoading(show: Boolean) {
        binding?.loadingOverlay?.root?.visibility = when (show) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Email and password come from the input fields. The name fields and country code are copied
     * unchanged from the user in the navigation arguments.
     */
    private fun buildMigrationParams(): MigrateUserParam {
        return MigrateUserParam(
            email = binding?.email?.text.toString(),
            password = binding?.passwordView?.passwordText.toString(),
            firstName = this@MigrationStepTwoFragment.navArgs.user.firstName,
            lastName = this@MigrationStepTwoFragment.navArgs.user.lastName,
            countryCode = this@MigrationStepTwoFragment.navArgs.user.countryCode
        )
    }
}
