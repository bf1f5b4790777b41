package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.LiabilityWaiverRepositoryImpl
import com.weldaza.fma.core.data.cache.LiabilityWaiverAgreementStateDao
import com.weldaza.fma.feature.profile.LiabilityWaiverSignatureViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.LiabilityWaiverRepository
import rest.UsersRestApi
import retrofit2.Retrofit

/** Edit profile (the form, its pickers and the save) and the liability waiver signature. */
val editProfileModule = module {
    single<UsersRestApi> { get<Retrofit>().create(UsersRestApi::class.java) }
    single { LiabilityWaiverAgreementStateDao() }
    single<LiabilityWaiverRepository> { LiabilityWaiverRepositoryImpl(get(), get()) }
    viewModel { LiabilityWaiverSignatureViewModel(get(), get(), get()) }
}
