/*
 * Contract for starting a named measurement at a given start time, with optional extra data.
 */
package app.metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName

interface MetricsTracker {

    fun startMetricMeasure(
        startTime: Long,
        measurementName: MetricsName,
        additionalData: MutableMap<String, Any?>? = null
    )
}
