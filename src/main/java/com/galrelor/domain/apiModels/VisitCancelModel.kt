package com.galrelor.domain.apiModels

/** What cancelling a visit would do: whether it may be cancelled and whether that is late. */
data class VisitCancelModel(val visitId: Long, val canCancel: Boolean, val isLateCancel: Boolean)
