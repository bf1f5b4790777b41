package com.galrelor.pickaspot.ui.param

/** The class a pick-a-spot screen or request is about: the class, its location, the user's visit. */
data class ClassConfiguration(
    val classInstanceId: Long,
    val classLocation: Long,
    val visitId: Long?,
    val isWaitlist: Boolean = false,
    val isReadOnly: Boolean = false,
)
