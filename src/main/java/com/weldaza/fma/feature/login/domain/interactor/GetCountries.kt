package com.weldaza.fma.feature.login.domain.interactor

import app.profile.api.CountryRepository
import auth.GetProvincesParam
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.UseCase2
import app.profile.api.DataSource2
import query.CountriesQuery
import query.ProvincesQuery

/** The countries a client's address can be in. */
class GetCountries(private val countryRepository: CountryRepository) : UseCase2<Unit, List<Country>> {
    override suspend fun invoke(param: Unit): List<Country> = countryRepository.getCountriesSuspend(CountriesQuery())

    suspend operator fun invoke(): List<Country> = invoke(Unit)
}

/** The provinces of a country; a refresh reads past any cache. */
class GetProvinces(private val countryRepository: CountryRepository) : UseCase2<GetProvincesParam, List<Province>?> {
    override suspend fun invoke(param: GetProvincesParam): List<Province>? =
        countryRepository.getProvincesSuspend(ProvincesQuery(param.country), DataSource2.CacheBypass.takeIf { param.forceRefresh })
}
