/*
 * Serializable identity record: the string fields default to null, but profile defaults to a new
 * Profile rather than null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class AssociatedIdentity(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var profileStatus: String? = null,
    var profile: Profile?  = Profile()
)
