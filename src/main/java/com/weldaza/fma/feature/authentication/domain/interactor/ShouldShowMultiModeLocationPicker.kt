package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.flags.DevelopmentFlags

/**
 * Whether the location quick picker shows its sections (current, favourites, near me) instead of
 * one list: the multi-location selection flag.
 */
object ShouldShowMultiModeLocationPicker {
    fun execute(): Boolean = DevelopmentFlags.MULTI_LOCATION_SELECTION_P0.isEnabled
}
