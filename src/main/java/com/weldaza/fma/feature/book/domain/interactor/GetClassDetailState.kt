package com.weldaza.fma.feature.book.domain.interactor

import classdetails.ClassDetailsParams
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.book.presentation.ClassDetailState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The class detail screen's class, loaded once per request. */
class GetClassDetailState(private val getClassDetails: GetClassDetails) : FlowUseCase<ClassDetailsParams, ClassDetailState> {
    override fun invoke(param: ClassDetailsParams): Flow<ClassDetailState> = flow {
        emit(ClassDetailState(getClassDetails(param)))
    }
}
