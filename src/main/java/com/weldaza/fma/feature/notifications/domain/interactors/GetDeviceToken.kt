package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GetDeviceToken(
    val context: Context,
    val getGlobalStringValue: SharedPrefsStringReader,
    val storeGlobalKeyValue: SharedPrefsWriter,
) : FlowUseCase<Unit, String?> {

    /**
     * Retrieves a Firebase device token
     */
    private suspend fun requestToken(): String? = suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                // The token is cached under "deviceToken", the key invoke reads first, so the next
                // call can emit it at once.
                storeGlobalKeyValue(
                    AnalyticsEvent(
                        "deviceToken",
                        task.result.toString()
                    )
                )
                // resume must run exactly once; the listener fires a single time for the task, on
                // success or failure.
                continuation.resume(task.result)
            } else {
                continuation.resume(null)
            }
        }
    }


    /**
     * We use a flow to send back whatever cached token is stored, and try to fetch
     * an updated one in the background.  If Google Play services are not available, we
     * quietly cancel and send null.
     * If we get the updated token, this will send it back as well so the caller
     * can decide to discard previous value
     */
    override operator fun invoke(input: Unit): Flow<String?> = flow {
        // Emitting the cached value first lets collectors act before the network round trip; a
        // missing cache emits nothing here.
        val cachedToken = getGlobalStringValue("deviceToken")
        cachedToken?.let {
            emit(it)
        }
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        }
        // Without Play services the token request would fail, so null is emitted and the flow
        // ends.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            // The null may follow a cached token, so collectors should treat the last emission as
            // current.
            emit(null)
            return@flow // Early return
        }

        val refreshedToken = requestToken()
        // May be null on failure, after which the flow completes with up to two earlier emissions.
        emit(refreshedToken)
    }
}
