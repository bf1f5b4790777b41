package invite

/** A link to share, to be shortened. */
data class InviteUrlRequest(val url: String)
