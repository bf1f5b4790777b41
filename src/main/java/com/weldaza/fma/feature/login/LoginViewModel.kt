package com.weldaza.fma.feature.login

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import auth.LoginCredentialsParam
import auth.VerificationEmailParam
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.businessLinksUrl
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.authentication.domain.interactor.GetLoginSettings
import com.weldaza.fma.feature.login.domain.interactor.LegacyLoginInteractor
import com.weldaza.fma.feature.login.domain.interactor.RequestVerificationEmailSent
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationResult
import kotlinx.coroutines.launch

/** Which social sign-in buttons the sign-in form hides. */
data class LoginLayout(
    val isAppleHidden: Boolean,
    val isGoogleHidden: Boolean,
    val isFacebookHidden: Boolean,
)

/**
 * The sign-in form: its field rules, the sign-in with username and password, the verification
 * email and the forgot-password page.
 */
class LoginViewModel(
    private val legacyLoginInteractor: LegacyLoginInteractor,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val requestVerificationEmailSent: RequestVerificationEmailSent,
    private val getLoginSettings: GetLoginSettings,
    private val remoteConfig: RemoteConfig,
) : ViewModel() {
    private val loginResult = MutableLiveData<Result2<LoginValidationResult>>()

    fun loginResult(): LiveData<Result2<LoginValidationResult>> = loginResult

    fun loginOptions(): LiveData<Result2<LoginLayout>> = liveData {
        emit(SuspendComposeResult {
            getLoginSettings().let { LoginLayout(it.isAppleSignInHidden, it.isGoogleSignInHidden, it.isFacebookSignInHidden) }
        })
    }

    fun validateUsername(username: String): List<LoginValidationError> =
        if (username.isBlank()) listOf(LoginValidationError.ERROR_USERNAME_PRESENCE) else emptyList()

    fun validatePassword(password: String): List<LoginValidationError> =
        if (password.isEmpty()) listOf(LoginValidationError.ERROR_PASSWORD_PRESENCE) else emptyList()

    /**
     * A form that fails its rules is not sent (VALIDATION_FAILURE); otherwise VALIDATION_SUCCESS,
     * then AUTHORIZATION_SUCCESS once the token is stored, or the failure.
     */
    fun login(username: String, password: String) {
        if (validateUsername(username).isNotEmpty() || validatePassword(password).isNotEmpty()) {
            loginResult.value = Result2.Success(LoginValidationResult.VALIDATION_FAILURE)
            return
        }
        loginResult.value = Result2.Success(LoginValidationResult.VALIDATION_SUCCESS)
        viewModelScope.launch {
            loginResult.value = SuspendComposeResult {
                legacyLoginInteractor(LoginCredentialsParam(username, password))
                storeLegacyInfo()
                LoginValidationResult.AUTHORIZATION_SUCCESS
            }
        }
    }

    fun sendVerificationLink(username: String): LiveData<Result2<Unit>> = liveData {
        emit(SuspendComposeResult { requestVerificationEmailSent(VerificationEmailParam(username)) })
    }

    /** The identity server's page that resets a password. */
    fun forgotPasswordUri(): Uri = Uri.parse("${businessLinksUrl(remoteConfig)}Account/ForgotPassword")
}
