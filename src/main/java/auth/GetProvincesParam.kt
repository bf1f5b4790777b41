/*
 * Pairs a country with a forceRefresh flag that defaults to false.
 */
package auth

import com.weldaza.fma.core.domain.Country

data class GetProvincesParam(
    val country: Country,
    val forceRefresh: Boolean = false,
)
