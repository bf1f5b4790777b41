package com.weldaza.fma.feature.authentication.domain

/** The id of a user of the identity server; its text is the raw id. */
data class IdentityUserId(val value: String) {
    override fun toString(): String = value
}
