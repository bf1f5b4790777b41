package com.weldaza.fma.feature.book.domain.interactor

import app.profile.api.ClassRepository
import com.weldaza.fma.core.domain.ClassSummary
import com.weldaza.fma.core.domain.UseCase2

/** The user's booked classes, whose calendar entries the class header keeps. */
class GetBookingTabs(private val classRepository: ClassRepository) : UseCase2<Unit, List<ClassSummary>> {
    override suspend fun invoke(param: Unit): List<ClassSummary> = classRepository.getClassList()
}
