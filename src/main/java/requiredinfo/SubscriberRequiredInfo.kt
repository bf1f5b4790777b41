package requiredinfo

/**
 * What booking needs from the client's profile and billing details. The lists name the fields still
 * missing.
 */
data class SubscriberRequiredInfo(
    val missingClientFields: List<String>,
    val missingBookingFields: List<String>,
) {
    val hasRequiredClientInfo: Boolean get() = missingClientFields.isEmpty()
    val hasRequiredBookingInfo: Boolean get() = missingBookingFields.isEmpty()

    /** Whether the client's profile holds what adding a payment method needs. */
    fun hasRequiredInfo(): Boolean = hasRequiredClientInfo

    /** The missing profile fields, for the message shown instead. */
    fun message(): String = missingClientFields.joinToString(", ")
}
