package dalrono.api

/**
 * Both type parameters are covariant, and Success and Failure use Nothing, so either one fits any
 * Result2 type.
 */
sealed interface Result2<out D, out E : ApiFailure> {

    data class Success<out D>(
            val data: D
    ) : Result2<D, Nothing>
    data class Failure<out E : ApiFailure>(
            val error: E
    ) : Result2<Nothing, E>

}
