package com.weldaza.fma.core.domain

/** One of the user's class visits; [startDateTime] as the server writes it. */
data class Visit2(val id: Long, val name: String? = null, val startDateTime: String? = null)
