package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Province

/** The client's country ([id]) and, where the site asks for one, province. */
data class UserRegion(val id: Country?, val province: Province?)
