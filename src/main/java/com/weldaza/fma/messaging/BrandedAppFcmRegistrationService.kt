/*
 * Gets this device's FCM token and registers it for pushes with the gym's server. An intent
 * carrying EXTRA_SEND_TOKEN asks FirebaseMessaging for the current token, and the result goes
 * through onTokenComplete. An intent carrying EXTRA_TOKEN supplies the token directly. Both paths
 * end in sendTokenToServer, which stores the token, works out a client id and a gym id on an IO
 * coroutine, and sends a PushRegistrationRequest. Every dependency is resolved lazily through Koin
 * on first use.
 */
package com.weldaza.fma.messaging

import android.app.IntentService
import android.content.Intent
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.interactor.GetConnectUserId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsWriter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import storage.GymIdStorage
import request.PushRegistrationRequest
import app.auth.model.ParcelableLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import logging.AppLogger
import org.koin.core.qualifier.named

class BrandedAppFcmRegistrationService : IntentService("BrandedAppFcmRegistrationService") {

    companion object

    // Storage registered under the "bma.gym_id.storage" qualifier
    private val gymIdStorage: GymIdStorage by KoinJavaComponent.inject(
        GymIdStorage::class.java,
        named("bma.gym_id.storage")
    )

    private val connectUserId: GetConnectUserId by KoinJavaComponent.inject(GetConnectUserId::class.java)

    private val userLoginStatus: GetUserLoginStatus by KoinJavaComponent.inject(GetUserLoginStatus::class.java)

    private val scopeProvider: DispatcherProvider by KoinJavaComponent.inject(DispatcherProvider::class.java)

    private val userProperties: SharedPrefsWriter by KoinJavaComponent.inject(SharedPrefsWriter::class.java)

    /**
     * Only a successful task reaches sendTokenToServer. A failed token fetch is logged and
     * dropped, so no registration is attempted.
     */
    private val onTokenComplete = OnCompleteListener { task: Task<String> ->
        val deviceToken: String
        if (!task.isSuccessful) {
            AppLogger.debug("Unable to fetch FCM Registration Token")
            return@OnCompleteListener
        }

        deviceToken = task.result
        AppLogger.debug("Device Token Id %1\$s", deviceToken)
        sendTokenToServer(deviceToken)
    }

    private fun sendTokenToServer(registrationId: String) {

        AppLogger.debug("Device registered, registration id=%1\$s", registrationId)

        val gymIdStorage = this.gymIdStorage
        // The work runs on the provider's io dispatcher, so the caller returns before the token is
        // saved or the request is sent.
        val coroutineScope = CoroutineScope(this.scopeProvider.io)

        coroutineScope.launch {
            userProperties(AnalyticsEvent("deviceToken", registrationId))
            // The client id is ParcelableLong.zero() for a signed-out user and the connect user id
            // when signed in. It becomes an empty string if either lookup throws. Whichever value
            // results is passed to the request as text through toString().
            val clientId: Any = try {
                if (!userLoginStatus.isAuthenticated()) {
                    ParcelableLong.zero()
                } else {
                    connectUserId()
                }
            } catch (e: java.lang.Exception) {
                ""
            }

            val gymId = gymIdStorage.getGymId()
            // A gym id of zero or below means no gym is stored yet. The request is skipped and
            // only a log line is written.
            if (gymId > 0) {
                val request = PushRegistrationRequest(
                    gymId.toString(),
                    clientId.toString(),
                    registrationId,
                    { response ->
                        AppLogger.debug("Server registration complete: %1\$s", response)
                        // This analytics event is logged only from the success callback, not when
                        // the request fails.
                        Analytics.getInstance().logEvent("UserRegisteredOnGCM")
                    },
                    { e ->
                        AppLogger.debug("Server registration fail: %1\$s", e.message)
                    }
                )
                request.send()
            } else {
                AppLogger.debug("Registration incomplete: Missing GymID")
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            // EXTRA_SEND_TOKEN is checked first, so an intent that carries both extras fetches a
            // fresh token and ignores the supplied one. A null intent, or one with neither extra,
            // does nothing.
            if (intent.hasExtra("BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN")) {
                val instanceId = FirebaseMessaging.getInstance()
                instanceId.token.addOnCompleteListener(onTokenComplete)
            } else if (intent.hasExtra("BrandedAppFcmRegistrationService.EXTRA_TOKEN")) {
                // A missing or null token string becomes "" and is still passed on for
                // registration.
                val token = intent.extras?.getString("BrandedAppFcmRegistrationService.EXTRA_TOKEN", "").orEmpty()
                sendTokenToServer(token)
            }
        }
    }
}
