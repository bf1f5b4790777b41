package booking

/** The body that books a class, or puts the user on its waitlist. */
data class BookClassRequest(val classId: Long)
