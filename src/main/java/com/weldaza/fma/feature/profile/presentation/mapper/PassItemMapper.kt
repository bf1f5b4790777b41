package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.core.domain.Pass
import com.weldaza.fma.feature.profile.presentation.ActivePassItem
import com.weldaza.fma.feature.profile.presentation.InactivePassItem
import com.weldaza.luckypunch36601.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

object PassItemMapper {
    private val dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    fun toActive(pass: Pass, context: Context): ActivePassItem = ActivePassItem(
        title = pass.name,
        status = pass.expirationDate?.let { context.getString(R.string.passes_item_expires, dateFormat.format(it)) } ?: "",
        remaining = pass.remaining?.let { context.resources.getQuantityString(R.plurals.passes_item_remaining, it, it) }
            ?: context.getString(R.string.passes_item_unlimited),
    )

    /** An ended pass: expired on its date, or used up before it. */
    fun toInactive(pass: Pass, context: Context): InactivePassItem = InactivePassItem(
        title = pass.name,
        subtitle = pass.expirationDate?.takeIf { it.isBefore(LocalDate.now()) }
            ?.let { context.getString(R.string.passes_item_expired, dateFormat.format(it)) }
            ?: context.getString(R.string.passes_item_used_up),
    )
}
