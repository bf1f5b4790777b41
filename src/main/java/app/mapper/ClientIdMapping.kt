/*
 * Turns a subscriber client id into a string by reading the encodedId of its blazeSubscriberId.
 */
package app.mapper

import com.weldaza.fma.core.domain.SubscriberClientId
import com.galrelor.pickaspot.domain.encodedId

fun SubscriberClientId.subscriberClientIdToString(): String {
  return blazeSubscriberId.encodedId
}
