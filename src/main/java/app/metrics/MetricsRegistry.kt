/*
 * A process-wide registry of measurements in progress, keyed by MetricsName. Starting records a
 * start time, data can be attached while measuring, and stopping turns the stored time into a
 * duration and removes the entry. Only one measurement exists per name, so starting again
 * overwrites the earlier one.
 */
package app.metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import java.util.EnumMap

object MetricsRegistry : MetricsTracker {

    private val activeMetrics = EnumMap<MetricsName, MetricValue>(MetricsName::class.java)

    override fun startMetricMeasure(
        startTime: Long,
        measurementName: MetricsName,
        additionalData: MutableMap<String, Any?>?,
    ) {
        // Start times of zero or below are ignored, so no measurement begins.
        startTime.takeIf { it > 0L }?.let { time ->
            activeMetrics[measurementName] =
                MetricValue(time, additionalData)
        }
    }

    fun addMetricData(measurementName: MetricsName, key: String, value: Any) {
        // Does nothing when no measurement for this name is active.
        activeMetrics[measurementName]?.run {
            addAdditionalData(key, value)
        }
    }

    fun isMeasuring(measurementName: MetricsName): Boolean {
        return activeMetrics.containsKey(measurementName)
    }

    fun cancelMetric(metricName: MetricsName) {
        activeMetrics.remove(metricName)
    }

    /**
     * Returns null and keeps the entry when endTime is not after the start or is not positive. For
     * example, a start of 1000 and an end of 1500 gives a timeInLong of 500.
     */
    fun stopMetricMeasure(endTime: Long, measurementName: MetricsName): MetricValue? {
        return activeMetrics[measurementName]
            ?.takeIf {
                it.timeInLong < endTime
            }?.takeIf {
                endTime > 0L
            }?.also {
                // The stored instance is changed in place, so the returned value now holds a
                // duration, not a timestamp.
                it.timeInLong = endTime - it.timeInLong
                activeMetrics.remove(measurementName)
            }
    }
}
