package com.weldaza.fma.feature.book.classes

import androidx.compose.foundation.lazy.LazyListState
import java.time.LocalDate

/**
 * Empties every day from [start] to [end] (both included), so the answer that follows decides what
 * those days hold; a day the answer leaves out stays empty (loaded, without items).
 */
fun <T> MutableMap<LocalDate, List<T>>.addAllInRangeForRemove(start: LocalDate, end: LocalDate) {
    generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.forEach { this[it] = emptyList() }
}

/** The list has been scrolled away from its top. */
fun isListScrolled(listState: LazyListState): Boolean =
    listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
