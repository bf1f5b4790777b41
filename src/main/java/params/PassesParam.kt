package params

/** How the Passes tab asks for passes: [forceRefresh] after a pull, [isSelfRequest] for the user's own. */
data class PassesParam(val forceRefresh: Boolean = false, val isSelfRequest: Boolean = false)
