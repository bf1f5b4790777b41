/*
 * Fetches the gender options for the selected location's class filters. It first builds the query,
 * then checks the required profile fields, then picks a data source and calls the repository. When
 * the profile fields are incomplete it returns an empty list. A VolleyError that maps to a
 * logged-out code or a user-required message yields one fallback option, and any other error is
 * rethrown.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import norsator.ResponseErrorMapper
import com.android.volley.VolleyError
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import genderoptions.ClassFilterQuery
import genderoptions.GenderOptionsRequest
import app.profile.api.ClassFilterRepository
import app.profile.api.DataSource2 as DataSource

@Suppress("UseDataClass")
class GetGenderOptions(
    private val getSelectedLocation: GetSelectedLocation,
    private val genderOptionsRepository: ClassFilterRepository,
    private val getFallbackGenderOption: GetFallbackGenderOption,

    private val volleyErrorParser: ResponseErrorMapper,
    private val getRequiredFields: GetRequiredSubscriberProfileFields
) : SuspendUseCase<GenderOptionsRequest?, List<Gender>> {

    override suspend fun invoke(param: GenderOptionsRequest?): List<Gender> {
        // This check sits outside the try, so a null request always propagates as
        // IllegalArgumentException.
        val request = param ?: throw IllegalArgumentException()
        // The location lookup and the toInt conversion also run outside the try, so their failures
        // are not mapped.
        val classFilter = ClassFilterQuery(
            siteId = getSelectedLocation().id.toInt(),
            isActive = request.isActive,
            isOnline = request.isOnline,
            isIntro = listOf()
        )
        return try {
            val profileFields = getRequiredFields()
            if (!profileFields.isComplete) {
                // This returns from invoke directly, which skips the repository call.
                return emptyList()
            }
            val dataSource = when {
                // With bypassCache set, CacheBypass is passed; otherwise null is passed.
                request.bypassCache -> DataSource.CacheBypass
                else -> null
            }
            genderOptionsRepository.getClassFilters(classFilter, dataSource)
        } catch (err: VolleyError) {
            val reason = volleyErrorParser.map(err)
            // without a signed-in user, fall back to the default option
            when {
                // Either check alone is enough; both build the option from null, meaning
                // GenderRequest defaults.
                reason != null && reason.errorCode == LOGGED_OUT_CODE -> listOf(getFallbackGenderOption(null))
                reason?.message == "User is required." -> listOf(getFallbackGenderOption(null))
                else -> throw err
            }
        }
    }

    companion object {

        private const val LOGGED_OUT_CODE = 105
    }
}
