package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Pass

/** A row of the Passes tab: a pass, or the placeholder of an empty section. */
sealed class PassListItem {
    abstract val isActive: Boolean

    data class EmptyItem(override val isActive: Boolean) : PassListItem()

    data class PassGroup(override val isActive: Boolean, val pass: Pass) : PassListItem()
}
