package com.weldaza.fma.feature.navigation

import com.weldaza.fma.core.domain.LocationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Whether the location selector should show, for each [LocationMode]. */
fun Flow<LocationMode>.shouldShowLocationSelectorFlow(): Flow<Boolean> = map { it.isEnabled }
