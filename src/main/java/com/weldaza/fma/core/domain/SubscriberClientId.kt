package com.weldaza.fma.core.domain

/**
 * A client's id at a subscriber (site); its string form is the id itself.
 */
data class SubscriberClientId(val value: String) {
    override fun toString(): String = value
}
