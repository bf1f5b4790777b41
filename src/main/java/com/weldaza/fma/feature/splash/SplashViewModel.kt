/*
 * Backs the splash screen by turning a launch Bundle into a string map for owner-id validation and
 * running application-data initialization in a coroutine whose result is published as state. It
 * also sorts the launching Intent into an analytics origin with optional links and logs it once
 * per call.
 */
package com.weldaza.fma.feature.splash

import analytics.logPushNotification
import breadcrumb.BreadcrumbRegion
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerIdInteractor
import owner.OwnerIdSource
import deeplink.DeepLinkRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import analytics.Analytics
import state.SplashState

class SplashViewModel(
    private val getOwnerId: OwnerIdSource,
    private val deepLinkRepository: DeepLinkRepository,
    private val processOwnerId: ProcessOwnerIdInteractor,
    private val initializeApplicationData: InitializeApplicationData
) : ViewModel() {

    /**
     * Starts as SplashStateInitial so observers get a value before initialization completes; only
     * initializeApplication replaces it.
     */
    private val _state = MutableLiveData<SplashState>(SplashState.SplashStateInitial)
    val state: LiveData<SplashState> = _state

    /**
     * Keeps the latest initialization coroutine so a repeat call can cancel it first.
     */
    private var initializeJob: Job? = null

    /**
     * Access the current owner id
     */
    fun getCurrentOwnerId(): Int = getOwnerId()

    /**
     * Get deep link for FitReport
     */
    fun getDeepLinkUri(eventId: Long): Uri = deepLinkRepository.getFitReportDeeplink(eventId)

    /**
     * Fetch initialization data to start the application
     */
    fun initializeApplication(param: InitializeApplicationData.InitializeParams) {
        // Cancelling the previous job before launching keeps at most one initialization running
        // per view model.
        initializeJob?.cancel()
        initializeJob = viewModelScope.launch {
            val initData = initializeApplicationData(param)
            // viewModelScope runs on the main dispatcher, so assigning value directly is permitted
            // here.
            _state.value = initData
        }
    }

    /**
     * Validate the owner id included in the intent [bundleArgs]
     */
    fun processLaunchArgs(bundleArgs: Bundle) {
        val argMap = mutableMapOf<String, String>()
        // Only keys whose getString result is non-null are copied, so non-string entries are
        // dropped; for example {a="1", b=3} becomes {a="1"}.
        bundleArgs.keySet().forEach { key ->
            bundleArgs.getString(key)?.let { value ->
                argMap[key] = value
            }
        }
        processOwnerId(argMap)
    }

    /**
     * Logs how the app was launched from the given [intent]
     */
    fun handleIntent(intent: Intent?, subscribedLocations: Int) {

        // These defaults hold when no branch matches, including a null intent: origin manual and
        // both links null.
        var routeName = Analytics.Origin.manual
        var deepLink: String? = null
        var webLink: String? = null
        // Branches are tested in order and the first match wins, so a social push action wins even
        // when the intent also carries data.
        when {
            // Social push notification
            intent?.action == "notification::wap::socialpush" -> {
                routeName = Analytics.Origin.socialPushNotification
                // Falls back to the webLink extra but still stores it as deepLink; stays null if
                // neither extra exists.
                deepLink = intent.getStringExtra("deepLink") ?: kotlin.run {
                    intent.getStringExtra("webLink")
                }
            }
            // Transactional push notification
            intent?.action?.contains("mbl.scheduling.classes.v1") ?: false -> {
                routeName = Analytics.Origin.transactionalPushNotification
                webLink = intent?.action
            }
            // Check in push notification
            intent?.extras?.containsKey("check_in_data") ?: false -> {
                routeName = Analytics.Origin.checkInNotification
                deepLink = intent?.data?.toString()
            }
            // Review push notification from Alarm Receiver
            intent?.extras?.containsKey("AlarmReceiver.REVIEW") ?: false -> {
                routeName = Analytics.Origin.reviewNotification
                deepLink = intent?.data?.toString()
            }
            // The app was launched using a deep link.
            intent?.data != null -> {
                routeName = Analytics.Origin.deepLink
                deepLink = intent?.data?.toString()
            }
        }
        logPushNotification(BreadcrumbRegion(routeName), subscribedLocations, deepLink, webLink)
    }

    /**
     * Store the selected site and location
     */
    fun selectLocation(siteId: Long, locationId: Long) {
        initializeApplicationData.selectLocation(siteId, locationId)
    }
}
