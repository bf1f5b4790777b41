package com.weldaza.fma.core.di

import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.service.ContractManagementApi
import com.weldaza.fma.feature.navigation.domain.interactor.GetContractManagementUri
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreUserState
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.core.data.remote.RemoteConfig
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The More tab: its user state, the contract management link. */
val moreModule = module {
    single<ContractManagementApi> {
        Retrofit.Builder()
            .baseUrl(get<RemoteConfig>().getEndpoint2().baseUrl)
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
            .create(ContractManagementApi::class.java)
    }
    factory { GetUserLoginStatus(get()) }
    factory { GetMoreUserState(get()) }
    factory { GetContractManagementUri(get(), get()) }
}
