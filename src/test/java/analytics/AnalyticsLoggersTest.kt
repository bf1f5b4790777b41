package analytics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import baselogger.BaseEventLogger
import com.launchdarkly.sdk.android.LDClient
import com.weldaza.fma.core.di.FeatureFlags
import com.weldaza.fma.core.di.analyticsModule
import com.weldaza.fma.core.domain.interactor.FlagInteractor
import com.weldaza.fma.core.feature.analytics.mixpanel.MixpanelLogger
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.fma.util.Analytics as AppAnalytics
import defaultlogger.DefaultEventLogger
import eventlog.EventLogger
import eventlog.EventLoggers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tracking.AnalyticsEvent
import tracking.AnalyticsLogger

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsLoggersTest {

    @After
    fun tearDown() = runEach(
        { EventLoggers.clear() },
        ::stopKoinAfterStart,
    )

    @Test
    fun `events reach every logger that splash registers`() {
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(analyticsModule, module { single { FeatureFlags() } })
        }
        AppAnalytics.start()
        val seen = mutableListOf<AnalyticsEvent>()
        // As SplashActivity builds the list, with one more logger that keeps what it gets.
        EventLoggers.clear()
        EventLoggers.add(DefaultEventLogger())
        EventLoggers.add(BaseEventLogger())
        if (DevelopmentFlags.LAUNCH_DARKLY.isEnabled) EventLoggers.add(AnalyticsLogger())
        if (KoinJavaComponent.get<FlagInteractor>(FlagInteractor::class.java).invoke()) {
            EventLoggers.add(MixpanelLogger().also { it.initialize("42", "Studio", "7.8.5") })
        }
        EventLoggers.add(object : EventLogger {
            override fun log(event: AnalyticsEvent) {
                seen += event
            }
        })

        AppAnalytics.getInstance().logEvent(
            "CheckoutShoppingCartWithClient",
            mapOf(Analytics.AttributeKey.clientId.key to "7")
        )

        assertEquals(listOf("CheckoutShoppingCartWithClient"), seen.map { it.name })
        val tracked = LDClient.get().trackedEvents().last()
        assertEquals("CheckoutShoppingCartWithClient", tracked.key)
        assertEquals("7", tracked.value.get("clientId").stringValue())
    }
}
