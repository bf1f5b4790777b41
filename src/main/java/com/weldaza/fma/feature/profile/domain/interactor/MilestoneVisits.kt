package com.weldaza.fma.feature.profile.domain.interactor

import java.util.Date

/** The selected user's class visits for the milestones: all time, this month, this week, and the latest. */
data class MilestoneVisits(
    val totalAll: Int,
    val lastMonth: Int,
    val lastWeek: Int,
    val mostRecentVisit: Date?,
)
