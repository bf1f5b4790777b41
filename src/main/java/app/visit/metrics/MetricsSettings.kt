package app.visit.metrics

/** How a visit's metrics are shown: whether the time spent in each heart-rate zone is. */
data class MetricsSettings(val showTimeInZones: Boolean)
