package com.weldaza.fma.core.di

import app.profile.api.ClassFilterRepository
import app.profile.api.CountryRepository
import app.profile.api.SiteSettingsRepository
import com.weldaza.fma.core.data.LiabilityWaiverRepositoryImpl
import com.weldaza.fma.core.data.cache.LiabilityWaiverAgreementStateDao
import com.weldaza.fma.feature.login.domain.interactor.GetCountries
import com.weldaza.fma.feature.login.domain.interactor.GetProvinces
import com.weldaza.fma.feature.profile.EditSubscriberClientProfileViewModel
import com.weldaza.fma.feature.profile.LiabilityWaiverSignatureViewModel
import com.weldaza.fma.feature.profile.data.remote.ClassFilterRepositoryImpl
import com.weldaza.fma.feature.profile.data.remote.CountryRepositoryImpl
import com.weldaza.fma.feature.profile.data.remote.SiteSettingsRepositoryImpl
import com.weldaza.fma.feature.profile.domain.PendingProfileUpdateActor
import com.weldaza.fma.feature.profile.domain.PendingUpdateRepository
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepositoryImpl
import com.weldaza.fma.feature.profile.domain.interactor.GetAllowCreateSubscriberClientProfileSetting
import com.weldaza.fma.feature.profile.domain.interactor.GetEditSubscriberClientProfileView
import com.weldaza.fma.feature.profile.domain.interactor.GetFallbackGenderOption
import com.weldaza.fma.feature.profile.domain.interactor.GetGenderOptions
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.GetReferralTypes
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetUserRegion
import com.weldaza.fma.feature.profile.domain.interactor.PendingSubscriberClientProfileUpdate
import com.weldaza.fma.feature.profile.domain.interactor.UpdateSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.UploadSubscriberClientLiabilityWaiverSignature
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import norsator.VolleyResponseErrorMapper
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

    single<CountryRepository> { CountryRepositoryImpl(get()) }
    single<ClassFilterRepository> { ClassFilterRepositoryImpl(get()) }
    single<SiteSettingsRepository> { SiteSettingsRepositoryImpl(get()) }
    factory { GetCountries(get()) }
    factory { GetProvinces(get()) }
    factory { GetRequiredSubscriberProfileFields(get(), get()) }
    factory { GetLiabilityWaiver(get(), get()) }
    factory { GetReferralTypes(get(), get()) }
    factory { GetAllowCreateSubscriberClientProfileSetting(get(), get()) }
    factory { GetFallbackGenderOption(get()) }
    factory { GetGenderOptions(get(), get(), get(), VolleyResponseErrorMapper, get()) }
    factory { GetUserRegion(get(), get(), get()) }
    single<PendingUpdateRepository> { SubscriberClientProfilePendingUpdateRepositoryImpl(get(), get()) }
    factory { PendingSubscriberClientProfileUpdate(get()) }
    factory { UpdateSubscriberClientProfile(get(), get()) }
    factory { UploadSubscriberClientLiabilityWaiverSignature(get()) }
    factory { GetSelectedSubscriberClientProfileEditorState(get(), get()) }
    factory { GetSelectedUserProfileType(get()) }
    factory { ProfileEditorValidator(get()) }
    factory { PendingProfileUpdateActor.Factory(get(), get(), get(), get(), get(), get(), get()) }
    factory { GetEditSubscriberClientProfileView(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { EditSubscriberClientProfileViewModel(get(), get(), get(), get(), get()) }
}
