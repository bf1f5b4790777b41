/*
 * Builds a new Resource from an existing one: the same state with other data, or Error or Loading
 * carrying the current data.
 */
package app.state

fun <T, S> Resource<T>.withData(data: S): Resource<S> {
    return when(this) {
        is Resource.Loading -> Resource.Loading(data)
        is Resource.Loaded -> Resource.Loaded(data ?: error("State is: State.Loaded but parameter data was: $data"))
        is Resource.Error -> Resource.Error(error, data)
    }
}

fun <T> Resource<T>.withError(error: Exception): Resource<T> {
    return  Resource.Error(error, data)
}

fun <T>  Resource<T>.toLoading(): Resource<T> {
    return Resource.Loading(data)
}
