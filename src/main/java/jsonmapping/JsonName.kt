package jsonmapping

/**
 * The JSON name of a field. The push service's models name their fields as in their JSON, so
 * Gson's field names already match.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val value: String)
