package query

import com.weldaza.fma.core.domain.Country

/** All countries. */
class CountriesQuery

/** The provinces of [country]. */
data class ProvincesQuery(val country: Country?)
