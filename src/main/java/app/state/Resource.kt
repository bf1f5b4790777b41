package app.state

/**
 * The data from the last known state is carried along, so Loading and Error can still show older
 * content.
 */
sealed class Resource<out T>(open val data: T?) {

    /**
     * Represents the loading state with an optional data payload
     */
    data class Loading<T>(override val data: T? = null) : Resource<T>(data)

    /**
     * Represents the loaded state with a data payload
     */
    data class Loaded<T>(override val data: T) : Resource<T>(data)
    /**
     * Represents the error state with an optional data payload
     */
    data class Error<T>(val error: Exception, override val data: T?) : Resource<T>(data)

}
