package navigation

/** The long link to shorten. */
data class LinkShorteningRequest(val url: String)
