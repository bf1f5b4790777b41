package com.weldaza.fma.feature.profile.data.remote

import app.profile.api.ClassFilterRepository
import app.profile.api.CountryRepository
import app.profile.api.DataSource2
import app.profile.api.SiteSettingsRepository
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData
import genderoptions.ClassFilterQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import query.CountriesQuery
import query.ProvincesQuery
import rest.UsersRestApi

/** Countries and their provinces, read from the server each time. */
class CountryRepositoryImpl(private val api: UsersRestApi) : CountryRepository {
    override suspend fun getCountriesSuspend(param: CountriesQuery, source: DataSource2?): List<Country> = api.getCountries()

    override suspend fun getProvincesSuspend(param: ProvincesQuery, source: DataSource2?): List<Province> =
        param.country?.let { api.getProvinces(it.code) }.orEmpty()

    override fun observeCountries(param: CountriesQuery, source: DataSource2): Flow<List<Country>> = flow { emit(getCountriesSuspend(param, source)) }

    override fun observeProvinces(param: ProvincesQuery, source: DataSource2): Flow<List<Province>> = flow { emit(getProvincesSuspend(param, source)) }
}

/** The site's gender options. */
class ClassFilterRepositoryImpl(private val api: UsersRestApi) : ClassFilterRepository {
    override suspend fun getClassFilters(param: ClassFilterQuery, source: DataSource2?): List<Gender> =
        api.getGenders(param.siteId.toString())
}

/** The site's liability waiver, required client fields and referral types. */
class SiteSettingsRepositoryImpl(private val api: UsersRestApi) : SiteSettingsRepository {
    override suspend fun getSiteSettings(siteId: Int): SignatureData? = api.getLiabilityWaiver(siteId.toString())

    override suspend fun getSiteInfo(siteId: Int): RequiredFieldsResult = api.getRequiredFields(siteId.toString())

    override suspend fun getSiteLocations(siteId: Int): List<ReferralType> = api.getReferralTypes(siteId.toString())
}
