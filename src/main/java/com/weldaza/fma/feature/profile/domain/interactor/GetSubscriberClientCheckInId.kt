package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.UseCase2
import subscriberclient.SubscriberClientCheckInRequest

/** A client checks in with their client id. */
class GetSubscriberClientCheckInId : UseCase2<SubscriberClientCheckInRequest, SubscriberClientCheckInId?> {
    override suspend fun invoke(param: SubscriberClientCheckInRequest): SubscriberClientCheckInId? =
        SubscriberClientCheckInId(param.subscriberClientId.clientId.toString())
}
