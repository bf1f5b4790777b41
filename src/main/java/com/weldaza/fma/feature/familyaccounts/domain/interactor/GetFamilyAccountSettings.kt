package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.UseCase

/** The family member being booked for, or null for the user themselves. */
class GetFamilyAccountSettings(private val familyAccountInteractor: FamilyAccountInteractor) : UseCase<Unit, String?> {
    override fun invoke(param: Unit): String? = familyAccountInteractor(Unit)
}
