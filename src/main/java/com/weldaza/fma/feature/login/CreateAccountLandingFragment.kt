/*
 * Shows the create-account landing screen. Its toolbar's navigation action closes the activity,
 * and the visibility of its social sign-up buttons follows the view model's settings. The settings
 * LiveData hides all three buttons while loading and, on success, shows each one unless its hidden
 * flag is set; any other result leaves them as they were. Each button and the sign-in link
 * navigate through the generated directions.
 */
package com.weldaza.fma.feature.login

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.navigation.setNavigationClickListener
import com.weldaza.fma.feature.common.view.setDebouncedClickListener
import com.weldaza.luckypunch36601.R
import com.galrelor.connect.utils.OpenIdProvider
import app.databinding.FragmentCreateAccountLandingBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment for the create account landing page that displays social sign-in options
 * (Apple, Google, Facebook) and a sign-in link.
 *
 * Combines Jetpack Compose content with View Binding for the rest of the layout.
 */
internal class CreateAccountLandingFragment : Fragment(R.layout.fragment_create_account_landing) {

    private val viewModel by viewModel<CreateAccountLandingViewModel>()

    /**
     * Shared by all three provider buttons; the destination receives the chosen provider plus the
     * create-account string as its second argument.
     */
    private fun navigateToProviderSignUp(openIdProvider: OpenIdProvider) {
        findNavController().navigate(
            CreateAccountLandingFragmentDirections.toProviderSignUp(
                openIdProvider,
                getString(R.string.create_an_account)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentCreateAccountLandingBinding.bind(view)

        // Setup toolbar
        binding.appToolbar.toolbar.apply {
            title = getString(R.string.create_an_account)
            setNavigationClickListener {
                // Navigation ends the whole hosting activity instead of popping back within the
                // nav graph.
                activity?.finish()
            }
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding captured here is never touched after that.
        viewModel.settings().observe(viewLifecycleOwner) {
            when (it) {
                is Result2.Loading -> {
                    // The buttons stay hidden until settings arrive, so none can be tapped for a
                    // provider the settings would then hide.
                    binding.continueWithAppleButton.isVisible = false
                    binding.continueWithGoogleButton.isVisible = false
                    binding.continueWithFacebookButton.isVisible = false
                }
                is Result2.Success -> {
                    binding.continueWithAppleButton.isVisible = !it.value.isAppleSignInHidden
                    binding.continueWithGoogleButton.isVisible = !it.value.isGoogleSignInHidden
                    binding.continueWithFacebookButton.isVisible = !it.value.isFacebookSignInHidden
                }
                else -> Unit
            }
        }

        // Setup Compose content
        binding.composeView.setContent {
            AppTheme {
                // The fragment itself is handed to the composable.
                CreateAccountLandingContent(fragment = this)
            }
        }

        // Apple sign in button
        binding.continueWithAppleButton.setDebouncedClickListener {
            navigateToProviderSignUp(OpenIdProvider.APPLE)
        }

        // Google sign in button
        binding.continueWithGoogleButton.setDebouncedClickListener {
            navigateToProviderSignUp(OpenIdProvider.GOOGLE)
        }

        // Facebook sign in button
        binding.continueWithFacebookButton.setDebouncedClickListener {
            navigateToProviderSignUp(OpenIdProvider.FACEBOOK)
        }

        // Underline text in "Sign In" link
        binding.signInLink.apply {
            // OR-ing keeps the flags the link already has and only adds underlining.
            paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG

            // Sign in link
            setDebouncedClickListener {
                findNavController().navigate(CreateAccountLandingFragmentDirections.toSignIn())
            }
        }

        // The app name is formatted into the narration string, so screen readers announce the logo
        // with that name.
        binding.studioLogo.contentDescription =
            getString(
                R.string.studio_logo_narration,
                getString(R.string.bma_app_name)
            )
    }
}
