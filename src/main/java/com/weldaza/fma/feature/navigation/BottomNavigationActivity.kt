/*
 * Runs the app's bottom-navigation shell. onCreate inflates the nav graph and picks a start tab
 * from intent extras and flags. It then collects the view model's primaryTabs, and each non-null
 * emission rebuilds the menu, binds it to the NavController and acts on any deep link or web link
 * in the intent. onPostCreate follows with the menu-visibility observer, the privacy policy
 * dialog, navigation to a "uri_argument" extra and the booking-action snackbar. isHomeEnabled is
 * read once from the intent and decides throughout whether home is the start tab and where deep
 * links land.
 */
package com.weldaza.fma.feature.navigation

import analytics.logDeepLink
import analytics.logScreenView
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import analytics.Analytics
import app.databinding.ActivityBottomNavigationBinding
import app.metrics.MetricsRegistry
import customtabs.CustomTabsHelper
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.feature.book.BookFragment
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.buy.CategoriesFragment
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.home.presentation.HomeDirections
import com.weldaza.fma.feature.home.presentation.HomeFragment
import com.weldaza.fma.feature.location.util.showNotificationReminder as showNotificationReminderSheet
import com.weldaza.fma.feature.profile.ProfileFragment
import com.weldaza.fma.feature.video.VideoCategoriesFragment
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.DeepLink
import com.weldaza.fma.util.DeepLinkExtras
import com.weldaza.fma.util.NotificationPermissions
import com.weldaza.fma.util.PrivacyPolicyStatus
import com.weldaza.fma.util.SharedPrefsIntReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.fma.views.fragments.dialogs.PrivacyPolicyDialog
import com.weldaza.luckypunch36601.R
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ag.OriginFormatter as RegionFormatter
import deeplink.DeepLinkRepository
import kotlinx.coroutines.launch

class BottomNavigationActivity : BmaAppCompatActivity() {

    /**
     * Assigned from the "home_enabled" extra early in onCreate; while false, book is the default
     * start tab and non-book deep links are routed to the book tab instead of home.
     */
    private var isHomeEnabled = false

    private lateinit var binding: ActivityBottomNavigationBinding

    private val navigationRepository: DeepLinkRepository by inject()
    /**
     * Reads the reminder counter under "notificationReminderCountV1"; preferencesStore below
     * writes the same key.
     */
    private val preferenceReader: SharedPrefsIntReader by inject()
    private val menuViewModel: NavBarVisibilityViewModel by viewModel()
    private val preferencesStore: SharedPrefsWriter by inject()
    private val viewModel: BottomNavigationViewModel by viewModel()

    /**
     * The book-URI check runs before the validity check, so a link whose destination equals the
     * book URI switches tabs even when invalid. Otherwise a route of "book" always targets book,
     * and any other route targets home only with isHomeEnabled. Example: route "classes" with home
     * enabled navigates to HomeDirections.deepLink with the link's id, date and region.
     */
    private fun handleDeepLink(deepLink: DeepLink, region: String) {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        if (deepLink.destination == navigationRepository.buildBookUri()) {
            selectBookTab(region)
            return
        }

        val target = if (deepLink.route == "book") {
            "book"
        } else if (isHomeEnabled) {
            "home"
        } else {
            "book"
        }

        // An invalid link that is not the book URI is dropped without any navigation.
        if (!deepLink.isValid) {
            return
        }
        if (target == "home") {
            navController.navigate(
                HomeDirections.deepLink(deepLink.id, deepLink.date, region)
            )
        } else if (target == "book") {
            // The tab is selected first so the link's destination is pushed on the book tab's
            // stack; consumeRegion is called only on this path.
            selectBookTab(region)
            navController.navigate(deepLink.destination)
            viewModel.consumeRegion()
        }
    }

    /**
     * Shows the reminder sheet only when the flag is on, permission is missing, the prompt is
     * recorded as not shown, and the stored count equals the threshold. The threshold comes from
     * the product flag, or 60 when that has no value. Example: threshold 60 and stored 60 shows
     * the sheet and stores -1; stored 59 does nothing.
     */
    private fun showNotificationReminder() {
        val hasPermission = NotificationPermissions.hasNotificationPermission(this)
        val notificationPromptShown = NotificationPermissions.getNotificationPromptShown(this)
        val reminderCount = ProductFlags.NOTIFICATIONS_REMINDER_COUNT.intValue
            ?: 60
        val remindersShownCount =
            preferenceReader.invoke("notificationReminderCountV1")

        // The prompt-shown check compares with false, so only an explicit false lets the reminder
        // through.
        if (DevelopmentFlags.NOTIFICATIONS_REMINDER_V1.isEnabled
            && !hasPermission
            && notificationPromptShown == false
            && remindersShownCount == reminderCount
        ) {
            // Writing -1 stops the counter from matching a positive threshold on later launches.
            preferencesStore.invoke(AnalyticsEvent(
                key = "notificationReminderCountV1",
                value = -1
            ))
            logScreenView(
                screenView = Analytics.Screens.notificationsRequestReminder,
                feature = Analytics.FlowName.notificationsRequest,
                region = if (isHomeEnabled) Analytics.Origin.profile else Analytics.Origin.schedule
            )
            showNotificationReminderSheet()
        }
    }

    /**
     * Stores the region on the view model in every case, but changes the selected tab only when
     * home is enabled.
     */
    private fun selectBookTab(region: String) {
        viewModel.setRegion(region)
        if (isHomeEnabled) {
            binding.bottomNavigation.selectedItemId = R.id.book_nav
        }
    }

    /**
     * Anchored to snackbarAnchor, so the snackbar is placed at that view instead of the bottom of
     * the container.
     */
    private fun showSnackbar(message: String) {
        Snackbar.make(
            binding.container,
            message,
            Snackbar.LENGTH_SHORT
        )
            .setAnchorView(binding.snackbarAnchor)
            .show()
    }

    companion object {}
    //region lifecycle
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        binding = ActivityBottomNavigationBinding.inflate(layoutInflater)
        // A missing extra or missing extras bundle leaves home disabled.
        isHomeEnabled = intent.extras?.getBoolean("home_enabled") ?: false

        val navController = (supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        ) as NavHostFragment).navController

        val graph = navController.navInflater.inflate(R.navigation.bottom_nav)

        // Null when there is no "region" extra; deep links then fall back to
        // Analytics.Origin.deepLink.
        val region = intent.getStringExtra("region")?.let { RegionFormatter.format(it) }

        region?.let {
            viewModel.setRegion(it)
        }

        // With this flag, a "result" of "profile" or "home" picks that tab, and "home" wins even
        // when home is disabled; any other value uses the default tab.
        if (DevelopmentFlags.EXIT_CLASS_DETAILS_POST_BOOKING.isEnabled) {
            val exitDestination = intent?.extras?.getString("result")

            val startDestination = when (exitDestination) {
                "profile" -> R.id.profile_nav
                "home" -> R.id.home_nav
                else -> if (isHomeEnabled) R.id.home_nav else R.id.book_nav
            }
            graph.setStartDestination(startDestination)
            intent?.extras?.remove("result")
        } else {
            graph.setStartDestination(if (isHomeEnabled) {
                R.id.home_nav
            } else {
                R.id.book_nav
            })
        }

        // Assigning the graph applies the chosen start destination.
        navController.graph = graph

        // The collector lives as long as the activity's lifecycleScope. Every non-null emission
        // clears and rebuilds the menu, reruns setupWithNavController and handles the intent's
        // links again. A null emission skips all that but still reaches the metrics step.
        lifecycleScope.launch {
            viewModel.primaryTabs.collect { options ->
                if (options != null) {
                    binding.bottomNavigation.menu.clear()
                    for (option in options) {
                        // Each item's id must match a destination id in the graph for
                        // setupWithNavController to map taps to destinations; all items use order
                        // 0, so they keep insertion order.
                        binding.bottomNavigation.menu.add(0, option.id, 0, option.title)
                            .setIcon(option.icon)
                    }
                    binding.bottomNavigation.apply {
                        setupWithNavController(navController)
                        setOnItemReselectedListener {
                            onItemReselected(this@BottomNavigationActivity, it)
                        }
                    }

                    // Links are handled only after the menu is built, because selectBookTab
                    // selects the book item by id.
                    intent.extras?.let {
                        DeepLinkExtras.deepLinkFrom(it)?.let { deepLink ->
                            handleDeepLink(deepLink, region ?: Analytics.Origin.deepLink)
                        }

                        if (ProductFlags.CUSTOM_WEB_LINK_PUSH_NOTIFICATIONS.isEnabled) {
                            // Opens the web link in a configured Custom Tab and then logs it as a
                            // deep link.
                            DeepLinkExtras.webLinkFrom(it)?.let { webLink ->
                                CustomTabsHelper.configure(CustomTabsIntent.Builder(), this@BottomNavigationActivity)
                                    .build()
                                    .launchUrl(this@BottomNavigationActivity, webLink)

                                logDeepLink(webLink.toString())
                            }
                        }
                    }
                }

                if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
                    // The launch time is logged only when stopMetricMeasure returns an event.
                    MetricsRegistry
                        .stopMetricMeasure(System.currentTimeMillis(), MetricsName.APP_LAUNCH)
                        ?.let { metricEvent ->
                            Log.d(
                                "Metrics",
                                "App launch took ${metricEvent.timeInLong}ms"
                            )
                        }
                }
            }
        }

        setContentView(binding.root)
        // The reminder check runs at the end of onCreate, independent of whether tabs have been
        // emitted yet.
        showNotificationReminder()
    }

    @Suppress("DEPRECATION")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The observer follows this activity's lifecycle; GONE frees the menu's space instead of
        // leaving a blank strip.
        menuViewModel.visibility.observe(this) { showMenu ->
            binding.bottomNavigation.visibility = if (showMenu) View.VISIBLE else View.GONE
        }

        if (!DevelopmentFlags.REMOVE_PRIVACY_POLICY.isEnabled) {
            // The tag lookup keeps a second dialog from being shown when one is already in the
            // fragment manager, for example after recreation.
            val dialog =
                supportFragmentManager.findFragmentByTag("privacy_policy_tag") as DialogFragment?
            if (!PrivacyPolicyStatus.isAccepted(this) && dialog == null) {
                PrivacyPolicyDialog().show(supportFragmentManager, "privacy_policy_tag")
            }
        }

        // Handle intent arguments
        if (intent.hasExtra("uri_argument")) {
            // API 33 and later use the typed getParcelable; older versions use the deprecated
            // untyped call, which the suppression on this method covers.
            val uri = if (Build.VERSION.SDK_INT >= 33) intent.extras?.getParcelable("uri_argument", Uri::class.java) else intent.extras?.getParcelable<Uri>(
                "uri_argument"
            )
            if (uri != null) {
                val navController = (supportFragmentManager.findFragmentById(
                    R.id.nav_host_fragment
                ) as NavHostFragment).navController
                // Navigates from the current destination to the URI; a null value is ignored.
                navController.navigate(uri)
            }
        }
        showBookingAction()
    }

    /**
     * The snackbar for the booking change a class's details reported in `booking_action`: read at
     * the start, and again when the class details opened in a tab close.
     */
    fun showBookingAction() {
        // The extra is compared with the qualified class names of the Result subtypes; any other
        // string shows nothing.
        if (DevelopmentFlags.EXIT_CLASS_DETAILS_POST_BOOKING.isEnabled) {
            intent?.extras?.getString("booking_action")?.let { bookingAction ->
                when (bookingAction) {
                    ClassDetailNavigation.Result.BookingCanceled::class.qualifiedName -> {
                        showSnackbar(getString(R.string.booking_cancel_success))
                    }

                    ClassDetailNavigation.Result.WaitlistLeft::class.qualifiedName -> {
                        showSnackbar(getString(R.string.booking_you_have_left_waitlist))
                    }

                    else -> {
                        // no-op
                    }
                }
                intent?.extras?.remove("booking_action")
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun onItemReselected(activity: BottomNavigationActivity, it: MenuItem) {
        val navHost = activity.supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        val fragment = navHost?.childFragmentManager?.getFragments()?.get(0)
        if (fragment is HomeFragment) {
            fragment.scrollToTop()
        } else if (fragment is BookFragment) {
            fragment.scrollToTop()
        } else if (fragment is VideoCategoriesFragment) {
            fragment.scrollToTop()
        } else if (fragment is ProfileFragment) {
            fragment.scrollToTop()
        } else if (fragment is MoreFragment) {
            fragment.scrollToTop()
        } else if (fragment is CategoriesFragment && it.itemId != R.id.more_nav) {
            fragment.scrollToTop()
        } else {
            // Reselecting a tab whose visible screen is not one of these roots (Buy opened from More
            // included) pops one entry off the navigation's back stack.
            navHost?.navController?.popBackStack()
        }
    }
}
