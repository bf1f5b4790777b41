package com.weldaza.fma.feature.book.presentation

import com.weldaza.fma.core.domain.ClassEntity

/** A loaded class detail. */
data class ClassDetailState(val classEntity: ClassEntity)
