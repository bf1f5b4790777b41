package appcontext

/**
 * Where the application registers its context provider at start.
 */
object ContextRegistry {
    @Volatile
    private var provider: ApplicationContextProvider? = null

    @JvmStatic
    fun register(provider: ApplicationContextProvider) {
        this.provider = provider
    }
}
