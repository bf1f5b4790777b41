package com.weldaza.fma.model

/** First and last name; the display name when neither is known; null when there is no name at all. */
fun Staff.fullName(): String? =
    listOfNotNull(firstName?.takeIf { it.isNotBlank() }, lastName?.takeIf { it.isNotBlank() })
        .joinToString(" ")
        .ifEmpty { name?.takeIf { it.isNotBlank() } }

/** The initials of the first and last name, e.g. "MO" for Maya Ortiz. */
fun Staff.toInitials(): String =
    listOfNotNull(firstName, lastName).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
