/*
 * Works out the user's country and, when the profile requires it, the province, from a client
 * profile and a locale string. The country comes from the profile when it matches the country list
 * and otherwise from the locale. The province is looked up only within that country.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.profile.domain.UserRegion
import locale.LocaleParser
import mapper.matchCountry
import mapper.matchCountryByLocale
import mapper.resolve
import params.GetUserRegionParam
import app.profile.api.CountryRepository
import query.CountriesQuery
import query.ProvincesQuery
import results.ProfileResult

@StabilityInferred(parameters = 0)
class GetUserRegion(
    private val worldRegionsRepository: CountryRepository,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields
) : UseCase2<GetUserRegionParam?, UserRegion?> {
    override suspend fun invoke(param: GetUserRegionParam?): UserRegion {
        // A null param throws IllegalArgumentException instead of returning null, even though the
        // interface's result type is nullable.
        val nonNullParam = requireNotNull(param) { "Missing GetUserRegionParam" }
        val locale = LocaleParser.parseLocale(nonNullParam.locale)
        // An explicit profile in the param takes precedence. Otherwise the selected profile is
        // used only if its lookup succeeded, and any other result leaves the profile null.
        val currentProfile = nonNullParam.clientProfile
            ?: (getSelectedSubscriberClientProfile() as? ProfileResult.Success)
                ?.profile
                ?.toCoreProfile()
        val countries = worldRegionsRepository.getCountriesSuspend(CountriesQuery())
        val countryId = countries.matchCountry(currentProfile?.country)
            ?: countries.matchCountryByLocale(locale)
        // A null or blank province code ends early with no province, so the required-fields and
        // province lookups are skipped.
        val provinceCode = currentProfile?.provinceCode?.takeIf { it.isNotBlank() }
            ?: return UserRegion(countryId, null)
        val requiredFields = getRequiredSubscriberProfileFields()
        if (!requiredFields.requiresProvince()) {
            return UserRegion(countryId, null)
        }
        val provinces = worldRegionsRepository.getProvincesSuspend(ProvincesQuery(countryId))
        return UserRegion(
            id = countryId,
            province = provinces?.resolve(provinceCode)
        )
    }
}
