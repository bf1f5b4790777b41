package com.weldaza.fma.feature.profile.domain

data class ColorInfo(val hex: String?, val name: String?)

data class ClientRankInfo(
    val number: Int?,
    val color: ColorInfo?,
    val pointsPerClass: Int?,
    val duration: Int?,
    val name: String?,
    val classCount: Int?,
    val badgeText: String?,
    val badgeColor: ColorInfo?,
)
