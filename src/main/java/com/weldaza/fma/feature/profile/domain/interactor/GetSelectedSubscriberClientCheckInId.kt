/*
 * Finds the check-in id for the selected subscriber client by putting the selected client id into
 * a check-in request. It returns null with no request when no client is selected.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import subscriberclient.SubscriberClientCheckInRequest

class GetSelectedSubscriberClientCheckInId(
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) : SuspendUseCase<Unit, SubscriberClientCheckInId?> {

    /**
     * The Unit param carries no data, so the current selection alone decides the result.
     */
    override suspend fun invoke(param: Unit): SubscriberClientCheckInId? {
        val subscriberClientId = getSelectedSubscriberClientId.invoke() ?: return null
        return getSubscriberClientCheckInId(
            SubscriberClientCheckInRequest(
                subscriberClientId = subscriberClientId,
            )
        )
    }
}
