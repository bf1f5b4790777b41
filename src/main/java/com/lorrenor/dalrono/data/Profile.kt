/*
 * Serializable profile holding a mutable list of membership strings, empty by default.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Profile(var memberships: ArrayList<String> = ArrayList())
