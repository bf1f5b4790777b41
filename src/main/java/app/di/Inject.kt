package app.di

/**
 * Resolves T from the holder's container when first read.
 */
inline fun <reified T : Any> KoinHolder.inject(): Lazy<T> = lazy { getKoin().get<T>() }
