package booking

/** Books the signed-in client into a class, or onto its waitlist. */
data class AddClientToClassParams(val classId: Long, val isWaitlist: Boolean = false)
