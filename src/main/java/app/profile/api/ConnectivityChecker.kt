package app.profile.api

interface ConnectivityChecker {
    /**
     * A blocking yes or no, with no detail on the kind of link.
     */
    fun isConnected(): Boolean
}
