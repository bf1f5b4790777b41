package com.weldaza.fma.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.java.KoinJavaComponent

/**
 * Registers a geofence around the chosen location when the splash screen asks (the
 * GEOFENCE_REGISTER action, sent only when location permission allows it); entering and leaving
 * the location come back to this receiver.
 */
class GeofenceRegistrationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == REGISTER_ACTION) {
            val pending = goAsync()
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    register(context)
                } catch (e: Exception) {
                    AppLogger.logError(e, "Geofence registration failed")
                } finally {
                    pending.finish()
                }
            }
        } else if (intent.action == TRANSITION_ACTION) {
            GeofencingEvent.fromIntent(intent)?.takeUnless { it.hasError() }?.let { event ->
                AppLogger.tag(TAG).info("Geofence transition %d at %s", event.geofenceTransition,
                    event.triggeringGeofences?.joinToString { it.requestId })
            }
        }
    }

    @SuppressLint("MissingPermission") // The splash screen sends the action only with the permission.
    private suspend fun register(context: Context) {
        val location = KoinJavaComponent.get<GetSelectedLocation>(GetSelectedLocation::class.java).invoke()
        val latitude = location.latitude ?: return
        val longitude = location.longitude ?: return
        val geofence = Geofence.Builder()
            .setRequestId(location.id.toString())
            .setCircularRegion(latitude, longitude, RADIUS_METERS)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .build()
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofence(geofence)
            .build()
        val transitions = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, GeofenceRegistrationReceiver::class.java).setAction(TRANSITION_ACTION),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        LocationServices.getGeofencingClient(context).addGeofences(request, transitions)
    }

    companion object {
        const val REGISTER_ACTION = "com.weldaza.luckypunch36601.GEOFENCE_REGISTER"
        internal const val TRANSITION_ACTION = "com.weldaza.luckypunch36601.GEOFENCE_TRANSITION"
        private const val TAG = "Geofence"
        private const val RADIUS_METERS = 150f
    }
}
