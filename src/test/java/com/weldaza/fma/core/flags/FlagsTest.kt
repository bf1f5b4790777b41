package com.weldaza.fma.core.flags

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import blocklist.BlockedLocations
import blocklist.isLocationBlocked
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.weldaza.fma.core.di.FeatureFlags
import com.weldaza.fma.core.di.analyticsModule
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ContractType
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.interactor.FlagInteractor
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.views.stripe.StripePollingParameters
import locations.LocationChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlagsTest {

    @Before
    fun setUp() {
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(analyticsModule, module { single { FeatureFlags() } })
        }
    }

    @After
    fun tearDown() = runEach(
        ::stopKoinAfterStart,
        { FirebaseRemoteConfig.getInstance().setRemoteValues(emptyMap()) },
        { LDClient.setFlagValues(emptyMap()) },
    )

    @Test
    fun `flags take remote values once the clients have started, with the user's context after sign-in`() {
        FirebaseRemoteConfig.getInstance().setRemoteValues(mapOf(DevelopmentFlags.EMPTY_CLASS_STATES.flagKey to "false"))
        LDClient.setFlagValues(
            mapOf(
                ProductFlags.MIXPANEL.flagKey to LDValue.of(false),
                ProductFlags.NOTIFICATIONS_REMINDER_COUNT.flagKey to LDValue.of(30)
            )
        )
        Analytics.start()
        FlagManager.updateLaunchDarklyContext("user-1", "site-9", isAnonymous = false)

        assertFalse(DevelopmentFlags.EMPTY_CLASS_STATES.isEnabled)
        assertTrue(DevelopmentFlags.BOOKING_SUCCESS_BOTTOM_SHEET.isEnabled)
        assertFalse(KoinJavaComponent.get<FlagInteractor>(FlagInteractor::class.java).invoke())
        assertEquals(30, ProductFlags.NOTIFICATIONS_REMINDER_COUNT.intValue)
        assertTrue(ProductFlags.CUSTOM_WEB_LINK_PUSH_NOTIFICATIONS.isEnabled)
        val context = LDClient.get().context
        assertEquals("user-1", context.key)
        assertEquals("site-9", context.getValue("siteId").stringValue())
        assertFalse(context.isAnonymous)
    }

    @Test
    fun `a false release default wins over remote config, a value that is no boolean keeps the flag on`() {
        FirebaseRemoteConfig.getInstance().setRemoteValues(
            mapOf(
                DevelopmentFlags.GOOGLEPAY.flagKey to "true",
                DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey to "US-CA",
                DevelopmentFlags.KLARNA.flagKey to "off"
            )
        )
        assertFalse(DevelopmentFlags.GOOGLEPAY.isEnabled)
        assertTrue(DevelopmentFlags.FTC_ENABLED_REGIONS.isEnabled)
        assertFalse(DevelopmentFlags.KLARNA.isEnabled)
    }

    @Test
    fun `the context changes only with a new user or site`() {
        Analytics.start()
        FlagManager.updateLaunchDarklyContext("user-2", "site-1", isAnonymous = false)
        FlagManager.updateLaunchDarklyContext("user-2", "site-1", isAnonymous = true)
        assertFalse(LDClient.get().context.isAnonymous)

        FlagManager.updateLaunchDarklyContext("user-2", null, isAnonymous = false)
        assertTrue(LDClient.get().context.getValue("siteId").isNull)
    }

    @Test
    fun `FTC regions name whole countries or single regions, and the flag turns them off`() {
        val checker = LocationChecker()
        FirebaseRemoteConfig.getInstance()
            .setRemoteValues(mapOf(DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey to "US-CA, CA"))
        assertTrue(checker.isBlocked("us", "ca"))
        assertFalse(checker.isBlocked("US", "NY"))
        assertTrue(checker.isBlocked("CA", null))
        assertFalse(checker.isBlocked(null, "CA"))

        FirebaseRemoteConfig.getInstance()
            .setRemoteValues(mapOf(DevelopmentFlags.FTC_ENABLED_REGIONS.flagKey to "false"))
        assertFalse(checker.isBlocked("US", "CA"))
    }

    @Test
    fun `blocked locations list areas or a whole country, and polling parameters keep their defaults`() {
        val blocked = Gson().fromJson("""{"US": ["CA", "NY"], "DE": []}""", BlockedLocations::class.java)
        assertTrue(isLocationBlocked(blocked, "us", " ca"))
        assertFalse(isLocationBlocked(blocked, "US", "TX"))
        assertTrue(isLocationBlocked(blocked, "DE", "BE"))
        assertFalse(isLocationBlocked(blocked, "FR", "IDF"))

        val polling = Gson().fromJson("""{"timeoutSeconds": 90}""", StripePollingParameters::class.java)
        assertEquals(5L, polling.intervalSeconds)
        assertEquals(2, polling.getPollingMinutes())
    }

    @Test
    fun `the flag helpers read the block list and polling data from remote config and fail open`() {
        val ftcOn = GlobalSettings(false, false, false, isEnabled = true, contractType = ContractType.Studio(1), minimumAppVersion = 0, latestAppVersion = 0)
        val sacramento = CatalogItem2(id = 1, siteId = 9, name = "Sacramento", country = "US", area = "CA")
        FirebaseRemoteConfig.getInstance().setRemoteValues(
            mapOf(
                DataFlags.IAF_LOCATIIONS_BLOCKED.flagKey to """{"US": ["CA"]}""",
                DataFlags.STRIPE_POLLING_PARAMETERS.flagKey to """{"timeoutSeconds": 180, "intervalSeconds": 3}"""
            )
        )
        assertTrue(checkIfLocationBlockedByFlagData("US", "CA"))
        assertFalse(checkIfLocationBlockedByFlagData("US", null))
        assertFalse(isFtcEnabledForLocation(ftcOn, sacramento))
        assertTrue(isFtcEnabledForLocation(ftcOn, sacramento.copy(area = "NY")))
        assertFalse(isFtcEnabledForLocation(ftcOn.copy(isEnabled = false), sacramento.copy(area = "NY")))
        assertEquals(3L to 3, getStripePollingParameters().let { it.intervalSeconds to it.getPollingMinutes() })
        assertTrue(isFtcAuditLogEnabled("us"))
        assertFalse(isFtcAuditLogEnabled("CA") || isFtcAuditLogEnabled(null as String?))

        FirebaseRemoteConfig.getInstance().setRemoteValues(
            mapOf(
                DataFlags.IAF_LOCATIIONS_BLOCKED.flagKey to "not json",
                DataFlags.STRIPE_POLLING_PARAMETERS.flagKey to "not json"
            )
        )
        assertFalse(checkIfLocationBlockedByFlagData("US", "CA"))
        assertEquals(StripePollingParameters(), getStripePollingParameters())
    }
}
