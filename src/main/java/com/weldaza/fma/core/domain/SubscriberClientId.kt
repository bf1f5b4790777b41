package com.weldaza.fma.core.domain

import com.galrelor.pickaspot.domain.BlazeSubscriberId

/** A user's client record at one site. */
data class SubscriberClientId(val clientId: Long, val siteId: Long) {
    /** The id the pick-a-spot service knows the client by. */
    val blazeSubscriberId: BlazeSubscriberId get() = BlazeSubscriberId("$siteId-$clientId")

    override fun toString(): String = clientId.toString()
}

/** The id a client checks in with. */
data class SubscriberClientCheckInId(val value: String)
