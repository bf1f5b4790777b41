package com.weldaza.fma.feature.book.domain.interactor

import booking.AddClientToClassParams
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import f3.ClassRepository

/** Books the selected user into a class, or onto its waitlist; a refusal is thrown. */
class AddClientToClass(
    private val classRepository: ClassRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<AddClientToClassParams, Unit> {

    override suspend fun invoke(param: AddClientToClassParams) {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        val siteId = getSelectedLocation(Unit).siteId
        classRepository.bookClass(siteId.toString(), userId.toString(), param.classId, param.isWaitlist)
    }
}
