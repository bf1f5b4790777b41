package com.weldaza.fma.feature.common.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** One day of the week strip: its date and whether anything can be booked on it. */
data class CalendarDay(val date: LocalDate, val hasItems: Boolean = false)

/** The week strip: a page per week; a tap on a day reports the week's index and the day. */
@Composable
fun HorizontaCalendarView(
    weeks: List<List<CalendarDay>>?,
    pagerState: PagerState,
    onDayClick: (index: Int, date: LocalDate) -> Unit,
) {
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            weeks?.getOrNull(page)?.forEach { day ->
                Column(
                    modifier = Modifier.clickable { onDayClick(page, day.date) }.padding(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText()),
                    )
                    Text(day.date.dayOfMonth.toString(), style = MaterialTheme.typography.body1)
                    Box(
                        modifier = Modifier
                            .size(4.dp)
                            .background(if (day.hasItems) MaterialTheme.colors.primary else MaterialTheme.colors.surface, CircleShape)
                    )
                }
            }
        }
    }
}
