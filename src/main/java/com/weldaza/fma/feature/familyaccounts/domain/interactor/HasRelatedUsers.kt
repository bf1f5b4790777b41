package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.UseCase2

/** Whether the user can book for family members. */
class HasRelatedUsers(private val familyAccountInteractor: FamilyAccountInteractor) : UseCase2<Unit, Boolean> {
    override suspend fun invoke(param: Unit): Boolean = familyAccountInteractor.relatedAccountIds().isNotEmpty()
}
