/*
 * Decides which screen the app opens at launch. It registers event loggers, reads launch data from
 * the intent, handles the push-notification permission prompt, then starts the view model's
 * initialization and reacts to each state it posts. Control runs from onCreate, and from
 * onResume's one-time permission check, into executeInitRequest, which observes viewModel.state.
 * The Navigate, NavigateToHome and SignInRequired states go through goNextScreen, which animates
 * the watermark out before launching anything. The launch fields set in onCreate and handleIntent
 * are only read later, inside goNextScreen, to pick the destination. Dialog callbacks for
 * permissions, Play services errors and app updates lead back into executeInitRequest or
 * initializeApplication.
 */
package com.weldaza.fma.feature.splash

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.StringRes
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import tracking.AnalyticsLogger
import baselogger.BaseEventLogger
import com.weldaza.fma.core.domain.interactor.ReportForcedLogoutEvents
import com.weldaza.fma.core.domain.interactor.FlagInteractor
import com.weldaza.fma.core.feature.analytics.mixpanel.MixpanelLogger
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetSubscribedLocations
import com.weldaza.fma.feature.referral.GetAppInstallReferrer
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.views.ReviewEvent
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.util.AppSetup
import com.weldaza.fma.util.AppUpdateChecker
import com.weldaza.fma.util.DeepLink
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.NotificationHelper
import com.weldaza.fma.util.NotificationPermissions
import com.weldaza.fma.util.SharedPrefsIntReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.luckypunch36601.R
import com.galrelor.gatekeeper.GateKeeper
import com.galrelor.gatekeeper.PermissionStatus
import databinding.ActivitySplashBinding
import deeplink.DeepLinkRepository
import defaultlogger.DefaultEventLogger
import eventlog.EventLoggers
import json.JsonUtils
import analytics.Analytics.Origin
import state.SplashState
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale
import logging.AppLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BmaAppCompatActivity() {

    private val viewModel: SplashViewModel by viewModel()
    private val reportForcedLogoutEvents: ReportForcedLogoutEvents by inject()
    private val flagInteractor: FlagInteractor by inject()

    /**
     * Called with a key name and returns an Int; here it only reads the notification reminder
     * counter.
     */
    private val appPreferences: SharedPrefsIntReader by inject()
    /**
     * Invoked with an AnalyticsEvent that holds a key and a value; here it is only used to store
     * the new reminder counter value.
     */
    private val analyticsTracker: SharedPrefsWriter by inject()
    /**
     * Builds the internal class and schedule URIs that handleIntent wraps in DeepLink objects.
     */
    private val bookingService: DeepLinkRepository by inject()
    /**
     * Only the size of the returned collection is used; it is passed to viewModel.handleIntent.
     */
    private val notificationSettings: GetSubscribedLocations by inject()
    private val appInstallReferrer: GetAppInstallReferrer by inject()

    /**
     * Inflated in onCreate; runAfterWatermarkAnimation reads it later, so navigation must not run
     * before onCreate has set it.
     */
    private lateinit var binding: ActivitySplashBinding
    private lateinit var dialogHelper: DialogHelper
    /**
     * Flipped at the start of every watermark animation and turned into the view's visibility when
     * that animation ends.
     */
    private var watermarkHidden = false

    /* launch actions */
    private var message: String? = null
    /**
     * The launch fields below are set in onCreate and handleIntent and checked by goNextScreen in
     * this priority: message, visit, review event, deepLink, webLink.
     */
    private var visit: Visit? = null
    private var startAction: String? = null
    private var reviewEvent: ReviewEvent? = null
    /**
     * Cleared at the start of handleIntent and then set again only when the intent carries a
     * usable link.
     */
    private var deepLink: DeepLink? = null
    /**
     * Set only by the social push branch of handleIntent, and only when that push has no deep link
     * key.
     */
    private var webLink: Uri? = null

    /** Only true for first onResume */
    private var firstResume = true

    /** Default to deep link region. */
    private var tab: String = Origin.deepLink

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any logger is registered, with the same owner id that the optional analytics
        // logger is initialized with below.
        AppSetup.initialize(this, viewModel.getCurrentOwnerId())

        // Clearing first means a repeated onCreate rebuilds the global logger set from empty
        // instead of adding a second copy of each logger.
        EventLoggers.clear()
        EventLoggers.add(DefaultEventLogger())
        EventLoggers.add(BaseEventLogger())

        if (DevelopmentFlags.LAUNCH_DARKLY.isEnabled) {
            EventLoggers.add(AnalyticsLogger())
        }

        // When the interactor returns true, an extra logger is added and initialized with the
        // owner id as a string, the app name and the app version.
        if (flagInteractor()) {
            val logger = MixpanelLogger()
            EventLoggers.add(logger)
            AppLogger.tag("BMA Mixpanel").d("Adding Mixpanel Logger")
            logger.initialize(
                viewModel.getCurrentOwnerId().toString(),
                getString(R.string.bma_app_name),
                AppSetup.appVersion()
            )
        }

        // The returned events are not used.
        reportForcedLogoutEvents()

        binding = ActivitySplashBinding.inflate(
            LayoutInflater.from(
                this
            )
        )
        // The watermark is tinted by multiplying its pixels with the watermark color resource.
        setContentView(binding.getRoot())
        binding.watermark.setColorFilter(
            ContextCompat.getColor(this, R.color.watermarkColor), PorterDuff.Mode.MULTIPLY
        )

        dialogHelper = DialogHelper(this)

        // The whole bundle goes to the view model first; the fields read afterwards decide the
        // navigation target once initialization finishes.
        val bundle = intent.extras
        if (bundle != null) {
            viewModel.processLaunchArgs(bundle)
            message = bundle.getString("com.weldaza.fma.messaging.EXTRA_MESSAGE")

            // API 33 and newer use the class-typed getParcelable; older versions need the untyped
            // call, which is deprecated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                visit = bundle.getParcelable(
                    "AlarmReceiver.EXTRA_VISIT_CHECK_IN",
                    Visit::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                visit = bundle.getParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN")
            }

            startAction = bundle.getString(EXTRA_START_ACTION)
            // The review event JSON is parsed only for the visit-review start action; for any
            // other action reviewEvent stays null.
            if (VISIT_REVIEW == startAction) {
                reviewEvent = JsonUtils.fromJson(
                    bundle.getString("ReviewEvent"),
                    ReviewEvent::class.java
                )
            }
        }
        // With the flag off, push permission is handled through GateKeeper on API 33+ and the view
        // model starts only after a permission result. With the flag on, initialization starts
        // right away and onResume skips the permission check.
        if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
            if (Build.VERSION.SDK_INT >= 33) {
                val gateKeeper = GateKeeper
                val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                val name = javaClass.simpleName
                // Both registrations use the activity's simple class name as the key, and the
                // results map is read below with that same key.
                gateKeeper.registerPermissionLauncher(this, name, this, this)
                gateKeeper.registerLifecycleObserver(this, name, this)
                // If no LiveData is stored under this name, the safe call skips observing, and no
                // permission result reaches onPushPermissionResult from here.
                val data = gateKeeper.permissionResults()[name]
                data?.observe(this) { result ->
                    if (permissions.contains(result.permission)) {
                        result.status?.let {
                            onPushPermissionResult(it is PermissionStatus.Granted)
                        }
                    }
                }
            }
        } else {
            executeInitRequest()
        }
        // Runs before viewModel.handleIntent, so selectLocation is called from the activity's own
        // parsing first.
        handleIntent()

        // Get install referrer
        this.appInstallReferrer(this@SplashActivity)

        viewModel.handleIntent(intent, notificationSettings().size)
        maybeShowReminder()
    }

    /**
     * Keeps a count of launches on which both notification checks show notifications off, when the
     * reminder flag is on.
     */
    private fun maybeShowReminder() {
        val appPushNotificationsEnabled = NotificationPermissions.areAppNotificationsEnabled(this)

        val userPushNotificationsEnabled =
            NotificationPermissions.areUserNotificationsEnabled(this)

        // Show reminder only if notifications are not enabled.
        val showReminder = !appPushNotificationsEnabled &&
                userPushNotificationsEnabled == false

        if (DevelopmentFlags.NOTIFICATIONS_REMINDER_V1.isEnabled && showReminder) {
            // The stored value picks the write: -1111 writes 1, -1 writes nothing, and any other
            // value is incremented, so 2 becomes 3.
            when (val reminderCount = appPreferences(NOTIFICATION_REMINDER_COUNT)) {
                -1111 -> {
                    analyticsTracker.invoke(AnalyticsEvent(NOTIFICATION_REMINDER_COUNT, 1))
                }
                // Do nothing
                -1 -> Unit
                else -> {
                    analyticsTracker.invoke(
                        AnalyticsEvent(
                            NOTIFICATION_REMINDER_COUNT,
                            reminderCount + 1
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // message is never cleared here, so the event is logged on every resume of an activity
        // that was launched with it.
        if (message != null) {
            Analytics.getInstance().logEvent("LaunchedFromNotification")
        }

        if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
            // The check runs at most once per activity instance, because the flag is cleared
            // before the call.
            if (firstResume) {
                firstResume = false
                checkNotificationPermission()
            }
        }
    }

    /**
     * Each branch here either starts initialization directly or hands it to a callback. The Play
     * services dialog, the permission observer from onCreate and the first-time dialog all end in
     * executeInitRequest.
     */
    private fun checkNotificationPermission() {
        if (!isPlayServicesAvailable()) {
            return
        }
        val sp = PreferenceManager.getDefaultSharedPreferences(this)

        // New way to prompt push permission for SDK 33 and above.
        if (!sp.getBoolean(getString(R.string.preference_key_notification), false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // GateKeeper calls this block to show a rationale; the dialog's button calls
                // onDismiss with the permission so the request can go on.
                GateKeeper.requestPermission(this, Manifest.permission.POST_NOTIFICATIONS) { permission, onDismiss ->
                    dialogHelper.showNotificationRationale { _, _ ->
                        onDismiss(arrayOf(permission))
                    }
                }
                // Returning here keeps the legacy dialog from showing as well; initialization
                // waits for the permission result observed in onCreate.
                return
            }

            /** Old push permission settings for SDK below 33.
             */
            if (!sp.getBoolean(FIRST_TIME_NOTIFICATION_PERMISSION, false)) {
                showFirstTimePermissionDialog()
            } else {
                executeInitRequest()
            }
        } else {
            // register device for notifications
            NotificationHelper.registerDevice(this, false)
            executeInitRequest()
        }
    }

    /**
     * A result of 0 is ConnectionResult.SUCCESS. Any other value shows one of two error dialogs
     * and returns false, and initialization then resumes from that dialog's callback.
     */
    private fun isPlayServicesAvailable(): Boolean {
        val connectionResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        return if (connectionResult != 0) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(connectionResult)) {
                showNotificationError(R.string.gcm_disabled_notifications)
            } else {
                showNotificationError(R.string.gcm_unsupported_notifications)
            }
            false
        } else {
            true
        }
    }

    /**
     * Used by the access-denied and server-error dialogs, so closing them finishes the splash
     * screen instead of leaving it blank.
     */
    private fun createDismissListener() = DialogInterface.OnClickListener { _, _ ->
        finish()
    }

    /**
     * Called from several paths, each of which attaches the state observer before asking the view
     * model to initialize.
     */
    private fun executeInitRequest() {
        viewModel.state.observe(this) { initState ->
            val isUnauthorized = initState == SplashState.Unauthorized

            // Unauthorized and Forbidden both show the access-denied dialog, whose listener
            // finishes the activity.
            if (isUnauthorized) {
                dialogHelper.showAccessDeniedDialog(createDismissListener())
            } else if (initState is SplashState.Error) {
                onServerRequestError(initState.throwable)
            } else if (initState == SplashState.SplashStateInitial) {
                // ignore this case
            } else if (initState == SplashState.Forbidden) {
                dialogHelper.showAccessDeniedDialog(createDismissListener())
            } else if (initState is SplashState.Navigate) {
                goNextScreen(initState)
            } else if (initState is SplashState.NavigateToHome) {
                goNextScreen(initState)
            } else if (initState == SplashState.CheckAppUpdate) {
                checkAppUpdate()
            } else if (initState == SplashState.ShowMarketPrompt) {
                showMarketPrompt()
            } else if (initState == SplashState.SignInRequired) {
                goNextScreen(initState)
            }
        }

        // The first request uses Force() with its default argument; only the app-update paths pass
        // true.
        viewModel.initializeApplication(InitializeApplicationData.Params.Force())
    }

    /**
     * The region argument comes from the tab field, not from a parameter, so handleIntent sets tab
     * before calling this. fromTab is passed as the last argument.
     */
    private fun buildDeepLink(siteId: Long, classInstanceId: Long, fromTab: String): DeepLink {
        return DeepLink(
            bookingService.buildInternalClassUri(
                siteId,
                classInstanceId,
                tab,
                false,
                fromTab
            )
        )
    }

    /**
     * The geofence broadcast goes out at once when registration is allowed; the activity is
     * launched only after the watermark animation ends.
     */
    private fun goNextScreen(initState: SplashState) {
        if (NotificationPermissions.canRegisterGeofences(this)) {
            val geofenceRegistrationReceiver = Intent(this, GeofenceRegistrationReceiver::class.java)
            geofenceRegistrationReceiver.action = "com.weldaza.luckypunch36601.GEOFENCE_REGISTER"
            sendBroadcast(geofenceRegistrationReceiver)
        }
        runAfterWatermarkAnimation {
            // Only the first matching launch field is used; for example, an intent with both a
            // message and a deep link opens plain bottom navigation.
            if (initState is SplashState.Navigate) {
                if (message != null) {
                    NavigationActivityHelper.startBottomNavigation(this@SplashActivity)
                } else if (visit != null) {
                    val extras = Bundle()
                    extras.putParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN", visit)
                    NavigationActivityHelper.startBottomNavigationWithExtras(application, extras)
                } else if (VISIT_REVIEW == startAction &&
                    initState.userId == reviewEvent?.userId &&
                    initState.masterLocationId == reviewEvent?.masterLocationId
                ) {
                    reviewEvent?.let {
                        val deepLinkIntent = Intent(Intent.ACTION_VIEW, viewModel.getDeepLinkUri(it.eventId))
                        deepLinkIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

                        TaskStackBuilder.create(applicationContext)
                            .addNextIntent(deepLinkIntent)
                            .startActivities()
                    }

                } else if (deepLink != null) {
                    val extras = Bundle()
                    extras.putParcelable(BUNDLE_DEEP_LINK_ARGUMENT, deepLink)
                    // The region passed with the deep link is the tab value that handleIntent
                    // chose for this intent's origin.
                    extras.putString(BUNDLE_REGION_ARGUMENT, tab)
                    NavigationActivityHelper.startBottomNavigationWithExtras(application, extras)
                } else if (webLink != null) {
                    val extras = Bundle()
                    extras.putParcelable(BUNDLE_WEB_LINK_ARGUMENT, webLink)
                    NavigationActivityHelper.startBottomNavigationWithExtras(application, extras)
                } else {
                    NavigationActivityHelper.startBottomNavigation(application)
                }
            } else if (initState == SplashState.SignInRequired) {
                dialogHelper.showDialog(
                    getString(R.string.sorry),
                    getString(R.string.generic_error_message_header),
                    DialogHelper.buttonLabels(
                        getString(R.string.sign_in_title),
                        null,
                        null
                    )
                ) { _, _ ->
                    val intent = Intent(this@SplashActivity, AuthenticationActivity::class.java)
                    intent.apply {
                        putExtras(
                            AuthenticationArgs(
                                AuthenticationActivity.StartMode.LOGIN
                            ).toBundle()
                        )
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntent(Intent(this@SplashActivity, SplashActivity::class.java))
                        .addNextIntent(intent)
                        .startActivities()
                }
            } else if (initState == SplashState.NavigateToHome) {
                // NavigateToHome skips the launch fields and always opens the initial location
                // screen.
                NavigationActivityHelper.launchInitLocation(this@SplashActivity)
            }
        }
    }

    /**
     * Works out the link target and the origin tab from the intent action, then selects a location
     * when both ids are non-zero.
     */
    private fun handleIntent() {
        deepLink = null

        val intent = intent
        var siteId: Long = 0
        var locationId: Long = 0

        if (intent != null) {
            // For social pushes, a deepLink key takes priority over webLink; a deepLink key that
            // holds a null value leaves both links unset.
            if (intent.action == ACTION_GCM_SOCIAL) {
                tab =
                    Origin.socialPushNotification
                val bundle = intent.extras
                if (bundle != null) {
                    if (bundle.containsKey(KEY_DEEP_LINK)) {
                        val deepLink = bundle.getString(KEY_DEEP_LINK)
                        if (deepLink != null) {
                            val deepLinkObj = DeepLink(Uri.parse(deepLink))
                            siteId = deepLinkObj.siteId
                            locationId = deepLinkObj.locationId
                            this.deepLink = buildDeepLink(siteId, deepLinkObj.classInstanceId, deepLinkObj.fromTab)
                        }
                    } else if (bundle.containsKey(KEY_WEB_LINK)) {
                        val webLinkStr = bundle.getString(KEY_WEB_LINK)
                        webLink = if (webLinkStr != null) Uri.parse(webLinkStr) else null
                    }
                }
            } else if (DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled && intent.action != null && intent.action!!.contains(
                    "mbl.scheduling.classes.v1"
                )
            ) {
                tab = Origin.transactionalPushNotification
                val bundle = intent.extras
                if (bundle != null) {
                    siteId = bundle.getString(KEY_SITE_ID)?.toLong() ?: 0
                    locationId = bundle.getString(KEY_LOCATION_ID)?.toLong() ?: 0
                    // A booking-created push links to the class's booking screen, and a
                    // cancellation links to the schedule. Any other scheduling action only selects
                    // the location.
                    if (intent.action == NotificationType.SCHEDULING_CLASS_BOOKING_CREATED.action) {
                        val classId =
                            bundle.getString(KEY_CLASS_INSTANCE_ID)?.toLong() ?: 0
                        deepLink = buildDeepLink(siteId, classId, BOOKING_SCREEN)
                    } else if (intent.action == NotificationType.SCHEDULING_CLASS_BOOKING_CANCELED.action) {
                        val deepLinkUri = bookingService.buildScheduleUri(null)
                        deepLink = DeepLink(deepLinkUri)
                    }
                }
            } else {
                // Links opened from outside use the intent data URI, and the ids are taken from
                // the parsed DeepLink.
                if (intent.action == Intent.ACTION_VIEW) {
                    tab =
                        Origin.deepLink
                    val uri = intent.data
                    if (uri != null) {
                        val deepLink = DeepLink(uri)
                        siteId = deepLink.siteId
                        locationId = deepLink.locationId

                        this.deepLink = buildDeepLink(siteId, deepLink.classInstanceId, deepLink.fromTab)
                    }
                }
            }
        }
        // Both ids are needed; for example, siteId 5 with locationId 0 selects nothing.
        if (siteId != 0L && locationId != 0L) {
            viewModel.selectLocation(siteId, locationId)
        }
    }

    /**
     * The %1$s placeholder is filled with the package id. If no activity can handle the market
     * URI, the splash logs that and finishes.
     */
    private fun openPlayStore() {
        val marketUri = Uri.parse(
            String.format(
                Locale.US, PLAY_STORE_FORMAT,
                "com.example.studioapp"
            )
        )
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
        if (marketIntent.resolveActivity(packageManager) != null) {
            startActivity(marketIntent)
        } else {
            AppLogger.d(NO_INTENT_MESSAGE)
            finish()
        }
    }

    /**
     * Non-null errors are logged as the cause of a new Throwable, and a null error gets its own
     * message. Both cases end in a dialog that finishes the activity.
     */
    private fun onServerRequestError(exception: Throwable?) {
        if (exception != null) {
            AppLogger.logError(
                Throwable(
                    exception
                ), "onServerRequestError: when trying to start application"
            )
        } else {
            AppLogger.logError(
                Throwable(),
                "onServerRequestError: when trying to start application. Error was null."
            )
        }
        dialogHelper.showServerErrorDialog(createDismissListener())
    }

    /**
     * The stored flag is what checkNotificationPermission reads next time. After a grant, later
     * launches register without a prompt; after a decline, the prompt path runs again.
     */
    private fun onPushPermissionResult(shouldRegister: Boolean) {
        val registered: Boolean
        if (shouldRegister) {
            Analytics.getInstance().logEvent(ANALYTICS_NOTIFICATION_ACCEPTED)
            registered = true
            NotificationHelper.registerDevice(this, true)
        } else {
            Analytics.getInstance().logEvent(ANALYTICS_NOTIFICATION_DECLINED)
            NotificationHelper.unregisterDevice(this)
            registered = false
        }

        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        sp.edit()
            .putBoolean(getString(R.string.preference_key_notification), registered)
            .apply()
        executeInitRequest()
    }

    /**
     * Choosing update opens the store and does not continue initialization. Declining, or having
     * no update, initializes again with Force(true).
     */
    private fun checkAppUpdate() {
        if (AppUpdateChecker.isUpdateAvailable(this)) {
            dialogHelper.showAppUpdateDialog { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        openPlayStore()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        viewModel.initializeApplication(InitializeApplicationData.Params.Force(true))
                    }
                }
            }
        } else {
            viewModel.initializeApplication(InitializeApplicationData.Params.Force(true))
        }
    }

    /**
     * Only the positive button is handled; any other choice leaves the dialog's own behavior in
     * charge.
     */
    private fun showMarketPrompt() {
        dialogHelper.showMarketPromptDialog { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss()
                openPlayStore()
            }
        }
    }

    /**
     * The first-time flag is saved whichever button is pressed, so devices below API 33 never see
     * this dialog again after the first answer.
     */
    private fun showFirstTimePermissionDialog() {
        dialogHelper.showNotificationPermissionDialog { _, which ->
            val sp = PreferenceManager.getDefaultSharedPreferences(this)
            sp.edit().putBoolean(FIRST_TIME_NOTIFICATION_PERMISSION, true).apply()
            onPushPermissionResult(which == DialogInterface.BUTTON_POSITIVE)
        }
    }

    /**
     * The dialog's preference key lets the user suppress it; its callback resumes initialization.
     */
    private fun showNotificationError(@StringRes messageId: Int) {
        dialogHelper.showDontShowAgainDialog(
            R.string.sorry,
            messageId,
            SHOW_GCM_ERROR
        ) { _ -> executeInitRequest() }
    }

    private fun animateWatermarkOut(
        watermark: View,
        listener: Animation.AnimationListener
    ) {
        // Only the y coordinate moves, from 0 down to twice the view height; for example, a 120 px
        // watermark slides 240 px.
        val animation = TranslateAnimation(
            0f,
            0f,
            0f, (watermark.height * 2).toFloat()
        )
        animation.interpolator = DecelerateInterpolator()
        animation.duration =
            resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        // The listener drives both the visibility change and the deferred navigation, so the next
        // screen opens only when this animation ends.
        animation.setAnimationListener(listener)
        watermark.startAnimation(animation)
    }

    // The watermark state is tracked with a toggle flipped when the animation starts;
    // its visibility is applied when the animation ends, before running [b].
    private fun runAfterWatermarkAnimation(b: () -> Unit) {
        animateWatermarkOut(
            binding.watermark,
            listener = object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {
                    watermarkHidden = !watermarkHidden
                }

                override fun onAnimationEnd(animation: Animation) {
                    // On the first run the toggle goes from false to true, so the watermark is
                    // hidden before the block runs; a second run would show it again.
                    binding.watermark.visibility = if (watermarkHidden) View.GONE else View.VISIBLE
                    b()
                }
            }
        )
    }

    companion object {
        private const val ANALYTICS_NOTIFICATION_ACCEPTED = "PushNotificationAccepted"
        private const val ANALYTICS_NOTIFICATION_DECLINED = "PushNotificationDenied"
        private const val ACTION_GCM_SOCIAL = "notification::wap::socialpush"
        private const val SHOW_GCM_ERROR = "SplashActivity.DONT_SHOW_AGAIN_PREF"
        private const val FIRST_TIME_NOTIFICATION_PERMISSION =
            "SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION"
        /**
         * The dollar sign is escaped so Kotlin keeps the positional %1$s format specifier instead
         * of reading it as a string template.
         */
        private const val PLAY_STORE_FORMAT = "market://details?id=%1\$s"
        private const val NO_INTENT_MESSAGE = "No Intent available to handle action"
        private const val NOTIFICATION_REMINDER_COUNT = "notificationReminderCountV1"

        /**
         * Read from the launch bundle in onCreate; only VISIT_REVIEW triggers parsing of the
         * review event.
         */
        private const val EXTRA_START_ACTION = "StartAction"
        private const val VISIT_REVIEW = "visitReview"

        /**
         * These keys are read from push intent extras in handleIntent, and the id values are
         * expected to be numeric strings.
         */
        private const val KEY_DEEP_LINK = "deepLink"
        private const val KEY_WEB_LINK = "webLink"
        private const val KEY_SITE_ID = "siteId"
        private const val KEY_LOCATION_ID = "locationId"
        private const val KEY_CLASS_INSTANCE_ID = "classInstanceId"

        /**
         * Extras keys passed to bottom navigation along with the deep link, region or web link.
         */
        private const val BUNDLE_DEEP_LINK_ARGUMENT = "deep_link_arg"
        private const val BUNDLE_REGION_ARGUMENT = "region"
        private const val BUNDLE_WEB_LINK_ARGUMENT = "web_link_arg"

        /**
         * Passed as fromTab when a booking-created push builds its class deep link.
         */
        private const val BOOKING_SCREEN = "book"
    }
}
