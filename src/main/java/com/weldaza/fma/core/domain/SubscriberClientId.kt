package com.weldaza.fma.core.domain

import com.galrelor.pickaspot.domain.BlazeSubscriberId

/** A user's client record at one site. */
data class SubscriberClientId(val clientId: Long, val siteId: Long) {
    /** The id the pick-a-spot service knows the client by. */
    val blazeSubscriberId: BlazeSubscriberId get() = BlazeSubscriberId("$siteId-$clientId")

    /** The client id as the sales (SOAP) services write it. */
    val value: String get() = clientId.toString()

    override fun toString(): String = value
}

/** The id a client checks in with. */
data class SubscriberClientCheckInId(val value: String)

/** The client id as the More tab's check-in item carries it. */
fun SubscriberClientId.map(): String = value
