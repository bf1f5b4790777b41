/*
 * Sets up app-wide services when the process starts. onCreate starts Firebase and launch metrics,
 * wipes legacy data and starts Koin. It then passes the Koin-resolved auth manager to initServices
 * on a background IO coroutine. initServices wires the payment, sales, endpoint, context and
 * spot-booking singletons to one shared request queue and to the Koin graph, so Koin must be
 * started first. Subclasses add Koin modules through getExtraModules and logging through
 * initLogging. The companion keeps the instance for static access.
 */
package com.weldaza.fma

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.android.volley.RequestQueue
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.appModules
import com.weldaza.fma.core.di.configureKoin
import com.weldaza.fma.core.di.okHttpClientQualifier
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.util.Analytics
import com.weldaza.luckypunch36601.R
import com.galrelor.data.services.AuthManager
import com.galrelor.data.services.ServiceSettings
import com.galrelor.pickaspot.api.PickASpotApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appcontext.ApplicationContextProvider
import appcontext.ContextRegistry
import norsator.EndpointHolder
import credentials.CredentialsManager
import org.koin.android.ext.android.getKoin
import org.koin.core.context.startKoin
import locator.ServiceLocator
import app.metrics.MetricsRegistry
import modules.DiModule
import payments.PaymentIntentApi
import app.sales.SalesApiFacade
import spots.PickASpotConfig
import net.time4j.android.ApplicationStarter
import theme.ThemeAttributes
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext

@SuppressLint("Registered")
open class Application : android.app.Application() {

    /**
     * Assigned in onCreate; reading it earlier, for example through getCurrentGym, throws because
     * it is lateinit.
     */
    lateinit var credentialsManager: CredentialsManager

    /**
     * Deletes the whole app data directory, the parent of filesDir, when the old preference file
     * has an appid and the other old file has any entry; otherwise nothing changes. Runs in
     * onCreate before Koin starts.
     */
    private fun clearLegacyPrefs() {
        val preferenceName = "Fitmetrix_Pref"

        val sharedPreferences = getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        val bmaSharedPrefs = getSharedPreferences("FMAPref", Context.MODE_PRIVATE)

        // if configured, and there are previous values - delete the app's data folder
        if (sharedPreferences.getString("appid", null) != null && bmaSharedPrefs.all.isNotEmpty()) {
            // get the folder for this project:
            filesDir?.parentFile?.deleteRecursively()
        }
    }

    /**
     * Extra Koin modules handed to appModules; the base class adds none.
     */
    protected open fun getExtraModules(): Array<DiModule> = emptyArray()

    /**
     * Separate initialization for logging.
     * Open - so that subclasses can set up their own logging.
     */
    protected open fun initLogging() {
        // Do nothing - this is a NOOP
    }

    override fun onCreate() {
        super.onCreate()
        // Firebase's init provider does this on a device; hosts that run no providers need it here.
        com.google.firebase.FirebaseApp.initializeApp(this)

        // immediately record the start time for the app.
        MetricsRegistry.startMetricMeasure(System.currentTimeMillis(), MetricsName.APP_LAUNCH)

        // clean up legacy data
        clearLegacyPrefs()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // We also need to initialize Koin here, before anything uses it.
        startKoin {
            configureKoin()
            androidContext(this@Application)
            // Subclass modules reach appModules through a lambda.
            modules(appModules { this@Application.getExtraModules() })
        }
        // Set only after Koin starts, so getSharedInstance before this point throws.
        instance = this

        // Put any logging with this application here.
        initLogging()

        credentialsManager = CredentialsManager.getInstance(applicationContext)
        // initialize the services in the background with the injected auth.
        try {
            // The coroutine runs alongside the rest of onCreate, so Analytics, the notification
            // channel and time4j may start before the payment and sales APIs are ready. The
            // AuthManager is resolved from Koin by the parameter type.
            CoroutineScope(Dispatchers.IO).launch {
                initServices(getKoin().get())
            }
        } catch (e: Exception) {
            throw RuntimeException("Dexus initialization failed", e.cause)
        }

        Analytics.start()

        createNotificationChannel()

        ApplicationStarter.initialize(this, true)
    }

    /**
     * The payment and sales APIs share the ServiceLocator request queue, and each gets its own
     * ServiceSettings. Access tokens are read once here, so this method does not pass on later
     * token changes.
     */
    private fun initServices(mbAuth: AuthManager) {
        PaymentIntentApi.initialize(
            this,
            ServiceLocator.getServiceInstance().requestQueue,
            ServiceSettings()
        )

        // Sales Api initialization.
        val salesApi = SalesApiFacade
        val queue: RequestQueue = ServiceLocator.getServiceInstance().requestQueue
        salesApi.init(this, queue, ServiceSettings())
        PaymentIntentApi.setAccessToken(mbAuth.getAccessToken())
        // The app id header is sent only when this development flag is on.
        if (DevelopmentFlags.MBSALES_HEADER_CHANGE.isEnabled) {
            val headers = mapOf("X-APP-ID" to "n=bma-android;v=7.8.5;b=780500")
            PaymentIntentApi.setHeaders(headers)
        }
        PaymentIntentApi.setDelegate(ServiceLocator.getServiceInstance())
        salesApi.setAccessToken(mbAuth.getAccessToken())
        salesApi.setDelegate(ServiceLocator.getServiceInstance())

        EndpointHolder.initialize()

        ContextRegistry.register(ApplicationContextProvider(this))

        // The HTTP client and environment are set before initialize, which runs last.
        PickASpotConfig.run {
            setHttpClient(getKoin().get<OkHttpClient>(qualifier = okHttpClientQualifier()))
            setEnvironment(getKoin().get<PickASpotApi.Environment>())
            initialize()
        }
    }

    /**
     * Returns the first gym whose id equals the stored gym id, or null when the gym list is null
     * or no gym matches.
     */
    fun getCurrentGym(): Gym? {
        val sites = credentialsManager.getGyms()
        return sites?.firstOrNull { it.id == credentialsManager.getGymId() }
    }

    /**
     * Registers a channel with id default and default importance, with vibration on and
     * notification-usage audio attributes. The sound keeps the channel's current sound URI; only
     * its attributes change. Running this again with the same id does not add a second channel.
     */
    fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val id = "default"
        val channel = NotificationChannel(id, getString(R.string.notification_channel_name), importance).apply {
            description = getString(R.string.notification_channel_description)
        }

        channel.enableVibration(true)

        val audioAttributes = AudioAttributes.Builder().setUsage(
            AudioAttributes.USAGE_NOTIFICATION
        )
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        channel.setSound(channel.sound, audioAttributes)

        // Register the channel with the system
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * The themed wrapper becomes the base context, and MultiDex installs against it before
     * onCreate runs.
     */
    override fun attachBaseContext(base: Context) {
        val config = ThemeAttributes.wrap(base)
        super.attachBaseContext(config)

        MultiDex.install(config)
    }

    companion object {

        private lateinit var instance: Application

        /**
         * Throws if called before onCreate has assigned the instance.
         */
        @JvmStatic
        fun getSharedInstance(): Application {
            return instance
        }
    }
}
