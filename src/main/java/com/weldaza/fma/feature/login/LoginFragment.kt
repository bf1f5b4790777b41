/*
 * Presents a username-and-password sign-in screen, or forwards straight to an OpenID sign-in
 * destination when the injected ShouldUseOpenIdLogin check returns true. Otherwise onViewCreated
 * binds the layout and observes view-model streams: login options toggle the third-party provider
 * buttons, and login results drive field errors, a loading overlay and completion. Submitting from
 * the button or the keyboard clears the message area and passes the trimmed username and the raw
 * password to the view model. Failures are mapped from LoginErrorReason to inline messages, a
 * migration dialog or navigation, while a successful authorization sets RESULT_OK on the host
 * activity and finishes it.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.domain.LoginErrorReason
import com.weldaza.fma.feature.authentication.domain.interactor.ShouldUseOpenIdLogin
import com.weldaza.fma.feature.common.navigation.onNavigationClick
import com.weldaza.fma.feature.common.text.trimInPlace
import com.weldaza.fma.feature.common.view.onSingleClick
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationResult
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
import com.weldaza.luckypunch36601.R
import com.google.android.material.snackbar.Snackbar
import com.galrelor.connect.utils.OpenIdProvider
import com.newrelic.agent.android.instrumentation.Instrumented
import customtab.branded
import app.databinding.FragmentLoginBinding
import app.databinding.MessageLayoutBinding
import message.hideMessage
import message.showActionMessage
import message.showError
import message.showMessage
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@Instrumented
class LoginFragment : Fragment(R.layout.fragment_login) {
    private val viewModel: LoginViewModel by viewModel()
    /**
     * Supplies isCreateAccount, which picks the OpenID destination, and the username used to
     * prefill the form.
     */
    private val navArgs: LoginFragmentArgs by navArgs()
    /**
     * Invoked as a function in onViewCreated; a true result skips the whole form.
     */
    private val authInteractor: ShouldUseOpenIdLogin by inject()
    /**
     * Used as the action of the unverified-account message. Each tap starts a new observation of
     * sendVerificationLink, bound to the view lifecycle, using the username currently in the
     * field.
     */
    private val onSendVerifyLinkClicked: (FragmentLoginBinding, MessageLayoutBinding) -> Unit = { binding, messageLayoutBinding ->
        viewModel.sendVerificationLink(binding.usernameString).observe(viewLifecycleOwner) { response ->
            if (response is com.weldaza.fma.core.functional.Result2.Success) {
                // Only a successful send dismisses the unverified message; on failure it stays, so
                // the user can tap again.
                messageLayoutBinding.hideMessage(false)
                Snackbar.make(binding.container, R.string.login_email_sent, Snackbar.LENGTH_SHORT).show()
            } else if (response is com.weldaza.fma.core.functional.Result2.Failure) {
                Snackbar.make(binding.container, R.string.login_verification_email_error, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The early returns happen before the binding is created, so no observers or listeners are
        // registered when OpenID login is used. For example, isCreateAccount true leads to
        // LORRENOR_CREATE_ACCOUNT, and false leads to LORRENOR_LOGIN.
        if (authInteractor()) {
            if (navArgs.isCreateAccount) {
                navigateToSignIn(OpenIdProvider.LORRENOR_CREATE_ACCOUNT)
                return
            } else {
                navigateToSignIn(OpenIdProvider.LORRENOR_LOGIN)
                return
            }
        }
        val binding: FragmentLoginBinding = FragmentLoginBinding.bind(view)
        binding.toolbarLayout.toolbar.apply {
            setTitle(getString(R.string.sign_in_title))
            // Closing finishes the activity without calling setResult, unlike finishWithResult.
            onNavigationClick {
                activity?.finish()
            }
            setNavigationContentDescription(getString(R.string.close))
        }
        // On success each provider button is visible unless its hidden flag is set; the Google
        // check is written inverted but means the same. On failure all three are hidden.
        viewModel.loginOptions().observe(viewLifecycleOwner) { flavorResult ->
            if (flavorResult is com.weldaza.fma.core.functional.Result2.Success) {
                val loginLayout = flavorResult.data
                binding.continueWithAppleButton.visibility = if (loginLayout.isAppleHidden) View.GONE else View.VISIBLE
                binding.continueWithFacebookButton.visibility = if (loginLayout.isFacebookHidden) View.GONE else View.VISIBLE
                binding.continueWithGoogleButton.visibility = if (!loginLayout.isGoogleHidden) View.VISIBLE else View.GONE
                // Click handlers are attached only when options load, so the buttons never get
                // handlers on the failure path.
                binding.continueWithAppleButton.onSingleClick { navigateToSignIn(OpenIdProvider.APPLE) }
                binding.continueWithGoogleButton.onSingleClick { navigateToSignIn(OpenIdProvider.GOOGLE) }
                binding.continueWithFacebookButton.onSingleClick { navigateToSignIn(OpenIdProvider.FACEBOOK) }
            } else if (flavorResult is com.weldaza.fma.core.functional.Result2.Failure) {
                binding.continueWithAppleButton.visibility = View.GONE
                binding.continueWithFacebookButton.visibility = View.GONE
                binding.continueWithGoogleButton.visibility = View.GONE
            }
        }
        // Success carries a LoginValidationResult and Failure carries a Throwable; the early
        // return keeps the two branches exclusive.
        viewModel.loginResult().observe(viewLifecycleOwner) { response ->
            if (response is com.weldaza.fma.core.functional.Result2.Success) {
                handleValidationResult(binding, response.data)
                return@observe
            }
            if (response is com.weldaza.fma.core.functional.Result2.Failure) {
                handleErrorLogin(binding, binding.messageLayout, response.error)
            }
        }
        // Only the Done action submits. Returning false leaves the event unconsumed, so the
        // keyboard's default Done handling still runs.
        binding.passwordEditText.setOnEditorActionListener { view2, id, keyEvent: KeyEvent? ->
            if (id != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            }
            submitLogin(binding, binding.messageLayout)
            false
        }
        // When focus leaves, the text is trimmed in place, the old error is cleared, and any
        // errors from validateUsername are shown.
        binding.usernameEditText.setOnFocusChangeListener { _, hasFocus: Boolean ->
            if (!hasFocus) {
                binding.usernameEditText.text?.trimInPlace()
                binding.clearUsernameError()
                showValidationErrors(binding, viewModel.validateUsername(binding.usernameString))
            }
        }
        // The password is not trimmed, matching passwordString, so leading or trailing spaces are
        // validated and sent as typed.
        binding.passwordEditText.setOnFocusChangeListener { _, hasFocus: Boolean ->
            if (!hasFocus) {
                binding.clearPasswordError()
                showValidationErrors(binding, viewModel.validatePassword(binding.passwordString))
            }
        }
        // A Compose button hosted in the view layout; its click follows the same submit path as
        // the keyboard Done action.
        binding.loginButton.setContent {
            AppTheme {
                BrandButton({
                    submitLogin(binding, binding.messageLayout)
                }) {
                    Text(text = stringResource(id = R.string.sign_in_title))
                }
            }
        }
        // OR-ing the flag adds the underline while keeping the existing paint flags.
        binding.forgotPassword.paintFlags = binding.forgotPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.forgotPassword.onSingleClick { openForgotPassword() }
        binding.createAccountButton.paintFlags = binding.createAccountButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.createAccountButton.onSingleClick { navigateToCreateAccount() }
        binding.usernameEditText.setText(navArgs.username)
        // The overlay starts hidden; it is shown only once a VALIDATION_SUCCESS result arrives.
        binding.setLoading(false)
        binding.studioLogo.contentDescription = getString(
            R.string.studio_logo_narration,
            getString(R.string.bma_app_name)
        )
    }

    /**
     * Trimming here means surrounding whitespace never reaches validation, login or the
     * verification-link request.
     */
    private val FragmentLoginBinding.usernameString: String
        get() = usernameEditText.text.toString().trim()

    private val FragmentLoginBinding.passwordString: String
        get() = passwordEditText.text.toString()

    private fun FragmentLoginBinding.clearErrors() {
        clearUsernameError()
        clearPasswordError()
    }

    private fun FragmentLoginBinding.clearUsernameError() {
        usernameInputLayout.error = null
    }

    private fun FragmentLoginBinding.clearPasswordError() {
        passwordInputLayout.error = null
    }

    /**
     * Each error sets its own field, so a list holding both presence errors marks both inputs.
     */
    private fun showValidationErrors(binding: FragmentLoginBinding, results: List<LoginValidationError>) {
        results.forEach { showValidationError(binding, it) }
    }

    /**
     * Only the two presence errors produce text. Any other value leaves the field without an
     * error, because callers clear it first.
     */
    private fun showValidationError(binding: FragmentLoginBinding, result: LoginValidationError) {
        when (result) {
            LoginValidationError.ERROR_USERNAME_PRESENCE -> binding.usernameInputLayout.error =
                getString(R.string.validation_email_missing)

            LoginValidationError.ERROR_PASSWORD_PRESENCE -> binding.passwordInputLayout.error =
                getString(R.string.validation_password_missing)

            else -> Unit
        }
    }

    /**
     * Errors are cleared first in every case. VALIDATION_SUCCESS shows the overlay while
     * authorization is pending, and AUTHORIZATION_SUCCESS hides it and finishes the activity. Any
     * other value leaves the overlay unchanged.
     */
    private fun handleValidationResult(binding: FragmentLoginBinding, validationResult: LoginValidationResult) {
        binding.clearErrors()
        when (validationResult) {
            LoginValidationResult.VALIDATION_SUCCESS -> {
                binding.setLoading(true)
            }

            LoginValidationResult.AUTHORIZATION_SUCCESS -> {
                binding.setLoading(false)
                finishWithResult()
            }

            else -> Unit
        }
    }

    /**
     * Only LoginAttemptException reasons get tailored handling; any other throwable goes to
     * showError. The overlay is hidden at the end of every path, including after navigating to
     * migration.
     */
    private fun handleErrorLogin(binding: FragmentLoginBinding, messageLayoutBinding: MessageLayoutBinding, throwable: Throwable) {
        val exceptionReason: LoginErrorReason?
        binding.clearErrors()
        if (throwable is LoginAttemptException) {
            exceptionReason = throwable.reason
            // Automatic migration carries email, token, siteId and userId. Manual migration
            // instead asks the user to create a new account.
            if (exceptionReason is LoginErrorReason.MigrationRequired) {
                navigateToMigration(exceptionReason)
            } else if (exceptionReason is LoginErrorReason.ManualMigrationRequired) {
                showMigrationDialog()
            } else if (exceptionReason is LoginErrorReason.InvalidCredentials) {
                messageLayoutBinding.showMessage(R.string.login_error_invalid_login_title, R.string.login_error_invalid_login)
            } else if (exceptionReason == LoginErrorReason.AccountLocked) {
                messageLayoutBinding.showMessage(R.string.login_error_account_locked_title, R.string.login_error_account_locked)
            } else if (exceptionReason is LoginErrorReason.Other || exceptionReason == LoginErrorReason.ServiceUnavailable || exceptionReason == LoginErrorReason.UnexpectedResponse || exceptionReason == LoginErrorReason.RequestFailed) {
                messageLayoutBinding.showMessage(R.string.generic_error_message_header, R.string.generic_error_message_sub_header)
            } else if (exceptionReason == LoginErrorReason.Ignored) {
                // no message for this reason
            } else if (exceptionReason == LoginErrorReason.Unverified) {
                // The false argument and the action lambda let the user request a new verification
                // link from within the message.
                messageLayoutBinding.showActionMessage(R.string.login_error_unverified_title, R.string.login_error_unverified_subhead, false) { onSendVerifyLinkClicked(binding, messageLayoutBinding) }
            }
        } else {
            // A failure that is not a login attempt, such as an unexpected exception type, is
            // rendered directly by showError.
            messageLayoutBinding.showError(throwable)
        }
        binding.setLoading(false)
    }

    /**
     * The previous message is hidden before each attempt. Validation and authorization outcomes
     * come back later through the loginResult observer, not from this call.
     */
    private fun submitLogin(binding: FragmentLoginBinding, messageLayoutBinding: MessageLayoutBinding) {
        messageLayoutBinding.hideMessage(false)
        viewModel.login(binding.usernameString, binding.passwordString)
    }

    private fun openForgotPassword() {
        // Does nothing when the fragment has no context. Otherwise it opens the view model's URI
        // in a Custom Tab configured by branded.
        context?.let {
            val intent = CustomTabsIntent.Builder().branded(it).build()
            intent.launchUrl(it, viewModel.forgotPasswordUri())
        }
    }

    private fun showMigrationDialog() {
        // The dialog's positive button leads to account creation, and the null negative listener
        // simply dismisses it. Back or an outside tap also cancel, because setCancelable is true.
        context?.let { context ->
            AlertDialog.Builder(context)
                .setMessage(getString(R.string.manual_migration_message))
                .setPositiveButton(R.string.create_an_account) { dialog, _ ->
                    dialog.dismiss()
                    navigateToCreateAccount()
                }
                .setCancelable(true)
                .setNegativeButton(R.string.cancel_button, null)
                .create()
                .show()
        }
    }

    /**
     * The four reason fields are copied into MigrationParam in constructor order.
     */
    private fun navigateToMigration(entity: LoginErrorReason.MigrationRequired) {
        findNavController().navigate(
            LoginDirections.actionToMigration(
                MigrationParam(
                    entity.email,
                    entity.token,
                    entity.siteId,
                    entity.userId
                )
            )
        )
    }

    private fun navigateToCreateAccount() {
        findNavController().navigate(
            LoginDirections.actionToCreateAccount()
        )
    }

    private fun finishWithResult() {
        // RESULT_OK tells the launching activity that sign-in succeeded; nothing happens if the
        // fragment is detached.
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun navigateToSignIn(openIdProvider: OpenIdProvider) {
        // The screen title is passed along with the provider to the sign-in destination.
        findNavController().navigate(
            LoginDirections.actionToSignIn(openIdProvider, getString(R.string.sign_in_title))
        )
    }

    private fun FragmentLoginBinding.setLoading(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        loadingOverlay.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

}
