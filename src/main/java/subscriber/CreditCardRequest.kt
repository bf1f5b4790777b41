package subscriber

import com.weldaza.fma.core.domain.SubscriberClientId

/** Whose card on file to read; [ignoreCache] reads it from the client record again. */
data class CreditCardRequest(val clientId: SubscriberClientId, val ignoreCache: Boolean = false)
