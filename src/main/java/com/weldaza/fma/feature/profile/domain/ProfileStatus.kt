package com.weldaza.fma.feature.profile.domain

/** Whether the profile header shows the "N classes attended" line. */
sealed class ProfileStatus {
    data class ClassCountStatus(val count: Int) : ProfileStatus()
    object ClassCountHidden : ProfileStatus()
}
