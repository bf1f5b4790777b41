package com.weldaza.fma.feature.profile.domain.interactor

import java.util.Date

/** The user's accomplishments with the owner: classes signed in to, and the first and latest visits' dates. */
data class VisitSummary(val count: Int, val firstVisitDate: Date?, val lastVisitDate: Date? = null)
