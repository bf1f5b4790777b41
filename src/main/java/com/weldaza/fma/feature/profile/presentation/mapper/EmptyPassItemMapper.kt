package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.feature.profile.presentation.EmptyPassItem
import com.weldaza.fma.feature.profile.presentation.PassEvent
import com.weldaza.fma.feature.profile.presentation.PassListItem
import com.weldaza.luckypunch36601.R

object EmptyPassItemMapper {
    /** The empty section's message; an empty active section offers Explore where the location sells online. */
    fun toEmpty(item: PassListItem.EmptyItem, buyEnabled: Boolean, context: Context): EmptyPassItem = EmptyPassItem(
        title = context.getString(if (item.isActive) R.string.passes_empty_active_title else R.string.passes_empty_inactive_title),
        subtitle = if (item.isActive && buyEnabled) context.getString(R.string.passes_empty_active_subtitle) else "",
        action = if (item.isActive && buyEnabled) PassEvent.Explore(context.getString(R.string.passes_explore)) else null,
    )
}
