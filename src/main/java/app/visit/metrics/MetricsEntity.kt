/*
 * Pairs metric details with their settings as one serializable value.
 */
package app.visit.metrics

import java.io.Serializable

data class MetricsEntity(val details: MetricsDetailsEntity,
                         val settings: MetricsSettings) : Serializable
