package com.galrelor.pickaspot.api

/**
 * The pick-a-spot service (choosing a spot in a class's room), reached through Retrofit.
 */
interface PickASpotApi {
    /** Where the service is: its base URL. */
    data class Environment(val baseUrl: String)
}
