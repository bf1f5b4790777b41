package com.weldaza.fma.feature.profile.presentation

/** The profile tabs in display order; a deep link's last path segment names one of them. */
enum class ProfileTabs { SCHEDULE, METRICS, PASSES, WALLET }
