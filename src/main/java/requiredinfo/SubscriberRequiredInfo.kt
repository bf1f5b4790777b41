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
}
