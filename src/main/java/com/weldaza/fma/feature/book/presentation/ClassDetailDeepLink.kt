package com.weldaza.fma.feature.book.presentation

/** A link that opens a class's details: the link itself and the ids it carries. */
data class ClassDetailDeepLink(
    val deepLink: String,
    val classId: Long,
    val siteId: Long,
    val className: String,
)
