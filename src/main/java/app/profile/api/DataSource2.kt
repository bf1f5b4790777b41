package app.profile.api

/**
 * Tells a repository where to read from; CachePolicy is open so a subclass can fix the flag.
 */
sealed class DataSource2 {
    object Remote : DataSource2()
    object Local : DataSource2()
    open class CachePolicy(val skipCaching: Boolean = false) : DataSource2()

    /**
     * Fixes skipCaching to true, so a repository that reads the flag keeps nothing from this request.
     */
    object CacheBypass: CachePolicy(skipCaching = true)

    /** The user reads their own data, not a family member's. */
    object SelfRequester : DataSource2()
}
