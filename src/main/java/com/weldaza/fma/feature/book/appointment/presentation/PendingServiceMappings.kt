/*
 * Copies the pending service's type id, name, description and duration into a new SessionType.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.model.SessionType

internal fun PendingServiceData.toSessionType(): SessionType =
    SessionType().apply {
        id = serviceTypeId
        name = serviceTypeName
        description = serviceTypeDescription
        defaultTimeLength = duration
    }
