package com.weldaza.fma.feature.familyaccounts.presentation

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The signed-in user or one of their family members, whom the app can book for. */
data class FamilyAccountUser(
    val userId: IdentityUserId,
    val firstName: String,
    val lastName: String,
    val imageUrl: String? = null,
    val isSelf: Boolean = false,
    val isDisabled: Boolean = false,
) {
    val name: String get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    val displayName: String get() = name

    val avatarUrl: String? get() = imageUrl

    /** A family member reached through the signed-in user's account. */
    val isLinked: Boolean get() = !isSelf

    val initials: String get() = listOf(firstName, lastName).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
}
