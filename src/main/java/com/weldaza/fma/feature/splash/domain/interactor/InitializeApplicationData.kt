package com.weldaza.fma.feature.splash.domain.interactor

import android.content.Context
import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import com.galrelor.data.services.AuthManager
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessTokenWithDelegate
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.util.AppUpdateChecker
import credentials.CredentialsManager
import kotlinx.coroutines.CancellationException
import owner.OwnerIdSource
import retrofit2.HttpException
import state.SplashState
import v4.SelectGymRequest
import v4.WapLocationsRequest

/**
 * Loads what the app needs before its first screen: the owner's global and site settings, the
 * chosen location (or the one a launch link names) and the signed-in user, and says where to go.
 */
class InitializeApplicationData(
    private val getOwnerId: OwnerIdSource,
    private val settingsRepository: SettingsRepository,
    private val context: Context,
    private val getSelectedGymId: GetSelectedGymId,
    private val getWapLocations: GetWapLocations,
    private val selectGym: SelectGym,
    private val credentialsManager: CredentialsManager,
    private val authManager: AuthManager,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val refreshAccessToken: RefreshAccessToken,
    private val refreshAccessTokenWithDelegate: RefreshAccessTokenWithDelegate,
) : UseCase2<InitializeApplicationData.InitializeParams, SplashState> {

    /** How to initialise. */
    sealed interface InitializeParams

    object Params {
        /** Load everything from the server; [updateChecked] once the update offer was handled. */
        data class Force(val updateChecked: Boolean = false) : InitializeParams
    }

    /** The site and location a launch link names, chosen on the next initialisation. */
    @Volatile
    private var linkedLocation: Pair<Long, Long>? = null

    override suspend fun invoke(param: InitializeParams): SplashState = try {
        val ownerId = getOwnerId()
        val settings = settingsRepository.getGlobalSettingsSuspend(ownerId, DataSource2.Remote)
        settingsRepository.getSettingsDetails(ownerId)
        AppUpdateChecker.setLatestVersion(context, settings.latestAppVersion)
        when {
            AppUpdateChecker.versionCode(context) < settings.minimumAppVersion -> SplashState.ShowMarketPrompt
            param is Params.Force && !param.updateChecked -> SplashState.CheckAppUpdate
            else -> openingState()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        when (e.code()) {
            401 -> SplashState.Unauthorized
            403 -> SplashState.Forbidden
            else -> SplashState.Error(e)
        }
    } catch (e: Exception) {
        SplashState.Error(e)
    }

    /**
     * Chooses the location with these site and location ids (from a link) when the app is next
     * initialised; a pair the owner has no location for leaves the choice as it is.
     */
    fun selectLocation(siteId: Long, locationId: Long) {
        linkedLocation = siteId to locationId
    }

    private suspend fun openingState(): SplashState {
        linkedLocation?.let { (siteId, locationId) ->
            linkedLocation = null
            getWapLocations(WapLocationsRequest(refresh = true))
                .firstOrNull { it.siteId == siteId && it.locationId == locationId }
                ?.let { selectGym(SelectGymRequest(it.id)) }
        }
        val gymId = getSelectedGymId()
        if (gymId <= 0) return SplashState.NavigateToHome
        val gym = settingsRepository.getLocationSuspend(gymId.toInt(), DataSource2.Remote)
        if (gym == null) {
            // The chosen location is no longer offered: choose again.
            credentialsManager.setGymId(null)
            return SplashState.NavigateToHome
        }
        val token = authManager.getAccessToken()
        if (token != null && token.isExpired() && token.refreshToken.isNullOrEmpty()) {
            return SplashState.SignInRequired
        }
        refreshTokenIfDue()
        return SplashState.Navigate(authManager.getAccessToken()?.subject(), gym.locationId)
    }

    /**
     * The signed-in user's token is refreshed at launch when it is due, or through the delegate
     * when its scopes are not the ones the app asks for; a failed refresh leaves the stored token.
     */
    private suspend fun refreshTokenIfDue() {
        when {
            getUserLoginStatus.shouldRefreshTokenWithDelegate() -> refreshAccessTokenWithDelegate()
            getUserLoginStatus.isTokenRefreshNeeded() -> refreshAccessToken()
        }
    }
}
