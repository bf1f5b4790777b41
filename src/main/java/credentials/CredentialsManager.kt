package credentials

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrenor.dalrono.data.LocationAddress
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.GymInfo
import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.util.NotificationPermissions
import com.weldaza.fma.model.LocationMBOSettings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The user's studio locations and the one chosen, kept in the app's private preferences.
 */
class CredentialsManager private constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** The stored locations, or null before any was stored. */
    fun getGyms(): List<Gym>? = preferences.getString(GYMS_KEY, null)
        ?.let { gson.fromJson<List<Gym>>(it, object : TypeToken<List<Gym>>() {}.type) }

    /** The chosen location's id, or null before one is chosen. */
    fun getGymId(): String? = preferences.getString(GYM_ID_KEY, null)

    /** The chosen location's id, now and again each time it is changed. */
    fun observeGymId(): Flow<String?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == GYM_ID_KEY) trySend(getGymId()) }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        send(getGymId())
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /** The chosen location's contact, or null before one is chosen. */
    fun getGymInfo(): GymInfo? = getGyms()?.firstOrNull { it.id == getGymId() }
        ?.let { GymInfo(GymInfo.Contact(website = null, siteId = it.siteId, title = it.name), siteId = it.siteId) }

    /** The chosen location's business site id, or null before one is chosen. */
    fun siteId(): String? = getGyms()?.firstOrNull { it.id == getGymId() }?.siteId

    /** The chosen location; fails before one is chosen. */
    val currentGym: Gym
        get() = checkNotNull(getGyms()?.firstOrNull { it.id == getGymId() }) { "No location chosen" }

    /** The user's client id at the chosen site, once read. */
    fun getClientId(): String? = preferences.getString(CLIENT_ID_KEY, null)

    fun setClientId(clientId: String?) = preferences.edit().putString(CLIENT_ID_KEY, clientId).apply()

    /** The chosen location's settings, once stored. */
    fun getGymSettings(): GymSettings? = preferences.getString(GYM_SETTINGS_KEY, null)?.let { gson.fromJson(it, GymSettings::class.java) }

    fun setGymSettings(settings: GymSettings?) = preferences.edit().putString(GYM_SETTINGS_KEY, settings?.let { gson.toJson(it) }).apply()

    /** A user is signed in: a sign-in name is stored (cleared at sign-out). */
    fun isUserLoggedIn(): Boolean = preferences.getString(CREDENTIALS_KEY, null) != null

    /** The check-in geofence can be used: the app may register it (see GeofenceRegistrationReceiver). */
    fun isGeofenceEnabled(): Boolean = NotificationPermissions.canRegisterGeofences(context)

    /** Stores the locations the user can choose from. */
    fun setGyms(gyms: List<Gym>) {
        preferences.edit().putString(GYMS_KEY, gson.toJson(gyms)).apply()
    }

    /** Stores the chosen location's id; null forgets the choice. */
    fun setGymId(gymId: String?) {
        preferences.edit().putString(GYM_ID_KEY, gymId).apply()
    }

    /** Stores the signed-in user's sign-in name; null forgets it, as at sign-out. */
    fun setCredentials(credentials: String?) {
        preferences.edit().putString(CREDENTIALS_KEY, credentials).apply()
    }

    /** The chosen location's studio settings, or null before a location is chosen. */
    fun getLocationSettings(): LocationMBOSettings? = preferences.getString(LOCATION_SETTINGS_KEY, null)
        ?.let { gson.fromJson(it, LocationMBOSettings::class.java) }

    /** The addresses of the user's locations, the chosen one first; empty before one is chosen. */
    val locations: List<LocationAddress>
        get() = preferences.getString(LOCATIONS_KEY, null)
            ?.let { gson.fromJson<List<LocationAddress>>(it, object : TypeToken<List<LocationAddress>>() {}.type) }
            .orEmpty()

    /** Stores the chosen location's settings and the locations' addresses (the chosen one first). */
    fun setLocationSettings(settings: LocationMBOSettings?, locations: List<LocationAddress>) {
        preferences.edit()
            .putString(LOCATION_SETTINGS_KEY, settings?.let { gson.toJson(it) })
            .putString(LOCATIONS_KEY, gson.toJson(locations))
            .apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "bma.credentials"
        private const val GYMS_KEY = "gyms"
        private const val GYM_ID_KEY = "gym_id"
        private const val CREDENTIALS_KEY = "credentials"
        private const val LOCATION_SETTINGS_KEY = "location_settings"
        private const val LOCATIONS_KEY = "locations"
        private const val CLIENT_ID_KEY = "client_id"
        private const val GYM_SETTINGS_KEY = "gym_settings"

        @Volatile
        private var instance: CredentialsManager? = null

        /** The application's manager (one per application context). */
        @JvmStatic
        fun getInstance(context: Context): CredentialsManager = synchronized(this) {
            val application = context.applicationContext
            instance?.takeIf { it.context === application }
                ?: CredentialsManager(application).also { instance = it }
        }

        /** The application's manager, or null without a context. */
        @JvmStatic
        fun fromContext(context: Context?): CredentialsManager? = context?.let { getInstance(it) }
    }
}
