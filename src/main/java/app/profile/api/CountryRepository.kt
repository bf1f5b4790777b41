/*
 * Reads countries and provinces, each either once through a suspend call or as a flow.
 */
package app.profile.api

import query.CountriesQuery
import query.ProvincesQuery
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Province
import kotlinx.coroutines.flow.Flow

interface CountryRepository {
    suspend fun getCountriesSuspend(param: CountriesQuery, source: DataSource2? = null): List<Country>

    /**
     * Unlike the suspend reads, both flow reads require a non-null source.
     */
    fun observeProvinces(param: ProvincesQuery, source: DataSource2): Flow<List<Province>>

    fun observeCountries(param: CountriesQuery, source: DataSource2): Flow<List<Country>>

    suspend fun getProvincesSuspend(param: ProvincesQuery, source: DataSource2? = null): List<Province>
}
