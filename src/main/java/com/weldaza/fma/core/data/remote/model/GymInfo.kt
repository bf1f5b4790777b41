package com.weldaza.fma.core.data.remote.model

/**
 * The chosen location as the settings show it: how clients reach the studio.
 */
data class GymInfo(val contact: Contact?) {
    /** The studio's website (null when it has none) and the business's site id. */
    data class Contact(val website: String?, val siteId: String?)
}
