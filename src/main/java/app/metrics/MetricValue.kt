/*
 * Holds a metric's time value and extra data; the registry later overwrites the time with a
 * duration, and the map is created on the first add if it is null.
 */
package app.metrics

data class MetricValue(
    var timeInLong: Long,
    var passedThroughAdditionalData: MutableMap<String, Any?>?
) {

    fun addAdditionalData(key: String, value: Any?) {
        passedThroughAdditionalData?.let {
            it[key] = value
        } ?: run {
            passedThroughAdditionalData = mutableMapOf(key to value)
        }
    }
}
