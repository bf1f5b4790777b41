package com.weldaza.fma.core.data.remote.model

/** The user's passes at one site, as the Connect v3 service writes them. */
data class UserPassesResponse(val passes: List<UserPass>?) {
    /** [expirationDate] is yyyy-MM-dd; [remaining] is null for an unlimited pass. */
    data class UserPass(
        val id: String,
        val name: String?,
        val remaining: Int?,
        val expirationDate: String?,
        val active: Boolean,
    )
}
