package com.weldaza.fma.core.domain

/** Whether the app lets the user switch between the studio's locations. */
data class LocationMode(val isEnabled: Boolean)
