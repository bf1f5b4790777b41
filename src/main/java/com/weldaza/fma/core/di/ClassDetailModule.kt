package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.GetClassDetailState
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The class detail screen's view model; its interactors come from classesModule. */
val classDetailModule = module {
    viewModel {
        ClassDetailViewModel(
            get(), get<GetClassDetailState>(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
}
