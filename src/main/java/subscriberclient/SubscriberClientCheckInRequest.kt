package subscriberclient

import com.weldaza.fma.core.domain.SubscriberClientId

data class SubscriberClientCheckInRequest(val subscriberClientId: SubscriberClientId)
