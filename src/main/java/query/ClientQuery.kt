package query

/** Which site's client record of the selected user to read, and whether to read the card on file and skip the cache. */
data class ClientQuery(val siteId: String, val includeCreditCard: Boolean, val forceRefresh: Boolean)
