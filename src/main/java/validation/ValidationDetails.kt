package validation

/**
 * What a save or check found wrong: a message for each field that failed, none when all passed.
 */
data class ValidationDetails(val fieldErrors: Map<String, String> = emptyMap())
