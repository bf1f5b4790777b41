package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.feature.profile.presentation.ViewConfigState

object ViewConfigMapper {
    fun map(settings: GymSettings): ViewConfigState = ViewConfigState(buyEnabled = settings.isAvailable)
}
