package com.weldaza.fma.core.data.remote.model

/**
 * How many class visits match the request.
 */
data class VisitCountResponse(val value: Int)
