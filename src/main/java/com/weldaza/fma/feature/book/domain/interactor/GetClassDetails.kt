package com.weldaza.fma.feature.book.domain.interactor

import app.classes.api.ClassScheduleApi
import classdetails.ClassDetailsParams
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import mappers.ClassMapper
import retrofit2.HttpException

/** Loads one class as the selected user sees it, with their visit or waitlist entry. */
class GetClassDetails(
    private val classService: ClassScheduleApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val signInClient: SignInClient,
) : UseCase2<ClassDetailsParams, ClassEntity> {

    override suspend fun invoke(param: ClassDetailsParams): ClassEntity {
        val userId = getSelectedIdentityUserId(Unit)?.toString().orEmpty()
        val response = classService.getClasses(param.siteId.toString(), userId, param.classId.toString())
        if (!response.isSuccessful) throw HttpException(response)
        val classType = response.body()?.firstOrNull { it.id == param.classId }
            ?: throw NoSuchElementException("Class ${param.classId} not found")
        return ClassMapper.map(classType)
    }

    /** Checks the selected user in to their visit of a class. */
    suspend fun checkIn(siteId: Long, visitId: Long) = signInClient(SignInClient.Params(siteId, visitId))
}
