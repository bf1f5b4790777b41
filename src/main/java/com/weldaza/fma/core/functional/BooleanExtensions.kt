package com.weldaza.fma.core.functional

/** A missing value counts as false. */
fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.isTrue(): Boolean = this == true
