package geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationServices
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver

/**
 * The geofence around the chosen location that the splash screen registers (see
 * [GeofenceRegistrationReceiver]).
 */
class EngageGeoFence(private val context: Context) {

    /** Removes the geofence; [onDisabled] runs once the removal is done, whether it succeeded or not. */
    fun disable(onDisabled: () -> Unit) {
        val transitions = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, GeofenceRegistrationReceiver::class.java).setAction(GeofenceRegistrationReceiver.TRANSITION_ACTION),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        LocationServices.getGeofencingClient(context).removeGeofences(transitions)
            .addOnCompleteListener { onDisabled() }
    }
}
