package com.weldaza.fma.feature.profile.domain.interactor

/** How the one fallback gender option is shown when the site's options cannot be read. */
data class GenderRequest(
    val label: String = "",
    val isRequired: Boolean = false,
    val isOptional: Boolean = true,
    val isHidden: Boolean = false,
)
