/*
 * Builds a single default Gender option from a request, using GenderRequest defaults when the
 * request is null and taking its value from the selected location's subscriber id.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId

class GetFallbackGenderOption(
    private val subscriberId: GetSelectedLocationSubscriberId
) : SuspendUseCase<GenderRequest?, Gender> {

    override suspend fun invoke(param: GenderRequest?): Gender {
        val input = param ?: GenderRequest()
        return Gender(
            title = input.label,
            value = subscriberId().id,
            isRequired = input.isRequired,
            isSelected = input.isOptional,
            isHidden = input.isHidden,
        )
    }
}
