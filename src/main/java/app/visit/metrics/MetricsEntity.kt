package app.visit.metrics

/**
 * Pairs a visit's workout details with their metrics settings.
 */
data class MetricsEntity(val details: MetricsDetailsEntity,
                         val settings: MetricsSettings)
