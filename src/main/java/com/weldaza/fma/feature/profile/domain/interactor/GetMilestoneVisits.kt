/*
 * Streams visit milestones: counts for all time, this month and this week, plus the newest visit's
 * date. A development flag, read each time the flow is collected, picks which sources supply the
 * total and the date. Both branches merge their sources with combine, so after every source has
 * produced a value, a fresh MilestoneVisits is emitted whenever any of them changes.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import util.format.DateFormats
import com.weldaza.fma.feature.common.text.StringUtils
import com.weldaza.fma.util.firstDayOfWeek
import filter.DateBound
import filter.VisitFilter
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class GetMilestoneVisits(
    private val getPreviousVisitsAll: GetPreviousVisits,
    private val getPreviousVisitCountAll: GetSignedInClassVisitCount,
    private val getPreviousVisitCountThisMonth: GetSignedInClassVisitCount,
    private val getPreviousVisitCountThisWeek: GetSignedInClassVisitCount,
    private val getAccomplishments: GetAccomplishments,
) : FlowUseCase<VisitFilter, MilestoneVisits> {

    /**
     * A limit of 1, newest first, fetches only the newest previous visit, which supplies
     * mostRecentVisit; the total comes from a separate count.
     */
    private val request = VisitFilter(
        limit = 1,
        descending = true,
        direction = VisitEntityDirection.PREVIOUS,
    )

    /**
     * Built with no arguments and used only for the all-time count when the statistics flag is
     * off.
     */
    private val allTime = DateBound()
    /**
     * Fixed once when the instance is created, in the system zone: if today is the 17th, this is
     * the 1st of the same month at midnight.
     */
    private val monthStart = DateBound(ZonedDateTime.now().toLocalDate().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()))
    /**
     * Also fixed at construction: today passed through firstDayOfWeek, taken to midnight in the
     * system zone.
     */
    private val weekStart = DateBound(LocalDate.now().firstDayOfWeek().atStartOfDay(ZoneId.systemDefault()))

    override fun invoke(param: VisitFilter): Flow<MilestoneVisits> = flow {
        // The statistics API supplies the total and the last visit; otherwise both come from the visit history.
        if (DevelopmentFlags.CLIENT_STATISTICS_API.isEnabled) {
            // Each combined value is forwarded to the outer flow, which completes only after all
            // three sources complete.
            combine(
                getAccomplishments(),
                getPreviousVisitCountThisMonth(monthStart),
                getPreviousVisitCountThisWeek(weekStart),
            ) { accomplishments, month, week ->
                MilestoneVisits(
                    totalAll = accomplishments.count,
                    lastMonth = month,
                    lastWeek = week,
                    mostRecentVisit = accomplishments.lastVisitDate,
                )
            }
                .collect { emit(it) }
        } else {
            // The request makes the first item the newest previous visit; an empty page passes
            // null to parseDate.
            combine(
                getPreviousVisitsAll(request),
                getPreviousVisitCountAll(allTime),
                getPreviousVisitCountThisMonth(monthStart),
                getPreviousVisitCountThisWeek(weekStart)
            ) { visits, all, thisMonth, thisWeek ->
                MilestoneVisits(
                    totalAll = all,
                    lastMonth = thisMonth,
                    lastWeek = thisWeek,
                    mostRecentVisit = StringUtils.parseDate(visits.items.firstOrNull()?.startDateTime, DateFormats.ISO_DATETIME_FORMAT),
                )
            }
                .collect { emit(it) }
        }
    }
}
