package com.weldaza.fma.feature.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.activity.result.ActivityResultRegistry
import app.databinding.AppToolbarBinding
import com.galrelor.connect.utils.OpenIdProvider
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.feature.common.navigation.setNavigationClickListener
import com.weldaza.fma.feature.login.domain.interactor.StartThirdPartyLogIn
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import o4.AuthEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The hosted (OpenID) sign-in for one provider: opens its page and follows the sign-in. Signed in,
 * the activity ends with RESULT_OK; a closed page goes back; a failure opens the retry dialog.
 */
class ThirdPartyAuthFragment : Fragment(R.layout.fragment_auth_progress) {
    private val navArgs: ThirdPartyAuthFragmentArgs by navArgs()
    private val viewModel: ThirdPartyAuthViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbarBinding.bind(view.findViewById(R.id.appToolbar)).toolbar.apply {
            title = navArgs.title ?: getString(R.string.sign_in_title)
            setNavigationClickListener { activity?.finish() }
        }
        viewModel.start(navArgs.provider, requireActivity().activityResultRegistry)
        viewModel.events().observe(viewLifecycleOwner) { event ->
            when (event) {
                AuthEvent.Completed -> activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                AuthEvent.Cancelled -> if (!findNavController().popBackStack()) activity?.finish()
                is AuthEvent.Error -> showError(event.throwable)
                else -> Unit
            }
        }
    }

    private fun showError(throwable: Throwable) {
        findNavController().navigate(
            ThirdPartyAuthDirections.toError(
                getString(R.string.sorry),
                getString(
                    if (throwable is NoNetworkException) R.string.generic_error_message_network_unavailable
                    else R.string.third_party_auth_error
                ),
                ThirdPartyAuthParams(navArgs.provider, navArgs.token).encode()
            )
        )
    }
}

/** Runs one hosted sign-in and hands its steps to the screen. */
class ThirdPartyAuthViewModel(private val startThirdPartyLogIn: StartThirdPartyLogIn) : ViewModel() {
    private val events = MutableLiveData<AuthEvent>()
    private var started = false

    fun events(): LiveData<AuthEvent> = events

    /** Starts the sign-in once; the screen shown again keeps following the same one. */
    fun start(provider: OpenIdProvider, registry: ActivityResultRegistry) {
        if (started) return
        started = true
        viewModelScope.launch {
            startThirdPartyLogIn(StartThirdPartyLogIn.createParam(provider, registry))
                .catch { emit(AuthEvent.Error(it)) }
                .collect { events.value = it }
        }
    }
}
