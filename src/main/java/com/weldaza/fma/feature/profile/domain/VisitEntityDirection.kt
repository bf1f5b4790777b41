package com.weldaza.fma.feature.profile.domain

enum class VisitEntityDirection { PREVIOUS, UPCOMING }
