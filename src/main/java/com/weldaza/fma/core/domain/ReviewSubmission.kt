package com.weldaza.fma.core.domain

/**
 * A review the user writes of a visit: its stars (1 to 5), title and text.
 */
data class ReviewSubmission(val rating: Int, val title: String, val body: String)
