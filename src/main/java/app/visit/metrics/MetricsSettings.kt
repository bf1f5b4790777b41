package app.visit.metrics

import java.io.Serializable

/** How a visit's metrics are shown: whether the time spent in each heart-rate zone is. */
data class MetricsSettings(val showTimeInZones: Boolean) : Serializable
