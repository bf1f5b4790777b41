package com.weldaza.fma.feature.common.composables

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.util.firstDayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * The week strip above a day's items: the weeks from this one on, the week shown, the day chosen,
 * and which days have items.
 */
class CalendarViewModel : ViewModel() {
    private val weeks = MutableLiveData<List<List<CalendarDay>>>(emptyList())
    private val selectedDate = MutableLiveData<LocalDate>()
    private var weekIndex = 0
    private val daysWithItems = mutableSetOf<LocalDate>()

    /** Starts on today, in the first of [WEEKS] weeks. */
    fun initCalendar() {
        if (selectedDate.value != null) return
        buildWeeks(LocalDate.now().firstDayOfWeek(), WEEKS)
        weekIndex = 0
        selectedDate.value = LocalDate.now()
    }

    fun getWeeks(): LiveData<List<List<CalendarDay>>> = weeks

    fun getSelectedDate(): LiveData<LocalDate> = selectedDate

    fun setSelectedDate(date: LocalDate) {
        selectedDate.value = date
    }

    fun getWeekIndex(): Int = weekIndex

    fun setWeekIndex(index: Int) {
        weekIndex = index
    }

    /** Shows the week of [date] (adding weeks up to it when it lies beyond them) and chooses it. */
    fun goToDate(date: LocalDate) {
        val first = weeks.value.orEmpty().firstOrNull()?.firstOrNull()?.date ?: LocalDate.now().firstDayOfWeek()
        val index = ChronoUnit.WEEKS.between(first, date.firstDayOfWeek()).toInt().coerceAtLeast(0)
        if (index >= weeks.value.orEmpty().size) buildWeeks(first, index + 1)
        weekIndex = index
        selectedDate.value = date
    }

    /** Marks the days that have items. */
    fun updateItems(items: Map<LocalDate, List<*>>) {
        items.forEach { (date, list) -> if (list.isNotEmpty()) daysWithItems.add(date) else daysWithItems.remove(date) }
        weeks.value = weeks.value.orEmpty().map { week -> week.map { it.copy(hasItems = it.date in daysWithItems) } }
    }

    fun trackDayClicked(origin: String, date: LocalDate) {
        Analytics.getInstance().logEvent(
            "DaySelected",
            mapOf(
                "region" to origin,
                "numberOfDaysFromToday" to ChronoUnit.DAYS.between(LocalDate.now(), date).toInt(),
                "dayOfWeek" to date.dayOfWeek.name.lowercase(Locale.US),
            )
        )
    }

    private fun buildWeeks(first: LocalDate, count: Int) {
        weeks.value = (0 until count).map { week ->
            (0 until 7).map { day ->
                val date = first.plusWeeks(week.toLong()).plusDays(day.toLong())
                CalendarDay(date, date in daysWithItems)
            }
        }
    }

    private companion object {
        /** How many weeks ahead the strip offers at first. */
        const val WEEKS = 12
    }
}
