package app.metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MetricsRegistryTest {

    @Test
    fun `a started measure stops with the elapsed time and its data`() {
        MetricsRegistry.startMetricMeasure(1_000, MetricsName.APP_LAUNCH)
        MetricsRegistry.addMetricData(MetricsName.APP_LAUNCH, "isSuccess", true)

        val value = MetricsRegistry.stopMetricMeasure(1_600, MetricsName.APP_LAUNCH)!!

        assertEquals(600L, value.timeInLong)
        assertEquals(mapOf<String, Any?>("isSuccess" to true), value.passedThroughAdditionalData)
        assertFalse(MetricsRegistry.isMeasuring(MetricsName.APP_LAUNCH))
    }

    @Test
    fun `a stop before the start is refused and can be retried, a cancelled or unstarted measure gives nothing`() {
        MetricsRegistry.startMetricMeasure(5_000, MetricsName.CHECKOUT_STANDARD)
        assertNull(MetricsRegistry.stopMetricMeasure(4_000, MetricsName.CHECKOUT_STANDARD))
        assertTrue(MetricsRegistry.isMeasuring(MetricsName.CHECKOUT_STANDARD))
        assertEquals(2_000L, MetricsRegistry.stopMetricMeasure(7_000, MetricsName.CHECKOUT_STANDARD)?.timeInLong)

        MetricsRegistry.startMetricMeasure(0, MetricsName.ADD_GC)
        assertFalse(MetricsRegistry.isMeasuring(MetricsName.ADD_GC))

        MetricsRegistry.startMetricMeasure(1_000, MetricsName.CHECKOUT_APM)
        MetricsRegistry.cancelMetric(MetricsName.CHECKOUT_APM)
        assertNull(MetricsRegistry.stopMetricMeasure(2_000, MetricsName.CHECKOUT_APM))
    }
}
