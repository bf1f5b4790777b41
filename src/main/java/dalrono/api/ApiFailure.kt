package dalrono.api

/**
 * What a failed Result2 carries.
 */
interface ApiFailure
