package com.weldaza.fma.model

/** The signed-in user's client record at the site. */
data class GetClientsResponse(val client: Client) {
    data class Client(val uniqueId: String?)
}
